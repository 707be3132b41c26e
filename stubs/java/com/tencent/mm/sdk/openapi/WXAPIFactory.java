// Stand-in for the WeChat SDK: sendReq starts an intent at the WeChat app carrying the request,
// and handleIntent reads the answer that WeChat sends to <package>.wxapi.WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
  public static final String WECHAT_PACKAGE = "com.tencent.mm";

  /**
   * The checkSignature argument is ignored in this stub, unlike the WeChat SDK, which, when it is
   * set, checks the installed WeChat app's signature before talking to it.
   */
  public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
    return new IWXAPI() {
      private boolean registered;

      @Override
      public boolean registerApp(String id) {
        registered = appId.equals(id);
        return registered;
      }

      @Override
      public boolean sendReq(SendMessageToWX.Req req) {
        if (!registered) {
          return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
            .putExtra("appId", appId)
            .putExtra("scene", req.scene)
            .putExtra("title", req.message.title)
            .putExtra("description", req.message.description)
            .putExtra("thumbData", req.message.thumbData);
        if (req.message.mediaObject instanceof WXImageObject) {
          intent.putExtra("imagePath", ((WXImageObject) req.message.mediaObject).imagePath);
        } else if (req.message.mediaObject instanceof WXWebpageObject) {
          intent.putExtra("webpageUrl", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
        if (!(context instanceof Activity)) {
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
      }

      @Override
      public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra("errCode")) {
          return false;
        }
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = intent.getIntExtra("errCode", 0);
        handler.onResp(resp);
        return true;
      }
    };
  }
}
