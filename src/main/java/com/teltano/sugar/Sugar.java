/*
 * Static bridge between Android activities and the game's native code. init and release bracket an
 * activity's life, and the static entry points use current or activity to start intents, relay QQ
 * results and read WeChat answers. Share results go back to native code on the GL thread through
 * notifyShareSucc; ShareTest expects type 1 for WeChat, 5 for QQ and 2 for QZone.
 */
package com.teltano.sugar;

import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Bridge between the Java layer and the game's native side, which implements the native methods.
 * Holds the running activity for the static entry points that the game calls.
 */
public class Sugar {
  /** The running activity when it is a GameActivity, else null. */
  static GameActivity activity;
  /** The running activity of either kind. */
  static Cocos2dxActivity current;

  static void init(Cocos2dxActivity running) {
    current = running;
    // A plain Cocos2dxActivity leaves activity null, so onActivityResult and handleWXIntent need a
    // GameActivity to be running.
    activity = running instanceof GameActivity ? (GameActivity) running : null;
  }

  static void release() {
    current = null;
    activity = null;
  }

  static void startIntent(Intent intent) {
    current.startActivity(intent);
  }

  /** type is the code that ShareHelper.share took. */
  static void notifyShareSucc(final int type) {
    // Queues the native call on the GL thread instead of making it on the caller's thread; type is
    // final so the Runnable can capture it.
    current.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        nativeShareSucc(type);
      }
    });
  }

  /** Hands the result to the QQ SDK, which answers the listener given with the share. */
  static void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Without tencentApi the result is dropped.
    if (activity.tencentApi != null) {
      activity.tencentApi.onActivityResult(requestCode, resultCode, data);
    }
  }

  /** WeChat's answer to a share; it does not say the scene, so success is reported as 1. */
  static void handleWXIntent(Intent intent) {
    activity.wxApi.handleIntent(intent, new IWXAPIEventHandler() {
      @Override
      public void onResp(SendMessageToWX.Resp resp) {
        if (resp.errCode == SendMessageToWX.Resp.ERR_OK) {
          notifyShareSucc(1);
        }
      }
    });
  }

  static native void nativeRewardAdCompleted();

  static native void nativeRewardAdDismiss();

  static native void nativePaySucc(String orderId);

  static native void nativePayFailed(String orderId);

  static native void nativeShareSucc(int type);

  static native int nativeGetIntConfig(String key);
}
