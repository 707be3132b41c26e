/*
 * Hosts the Cocos2d-x game and relays Android-side events into native code through Sugar.
 * Reward-ad, ad-dismiss and payment results are re-posted onto the GL thread, and the dismiss and
 * payment ones are first delayed 500 ms on the main-thread handler. onCreate initialises Stats,
 * Sugar and LocalNotification, starts an update check and hides the system bars on KitKat and
 * later. The empty protected hooks return defaults that subclasses can override. Setting a
 * wallpaper may pause for a permission request: saveToWallpaper stores name and path in fields,
 * and setWallpaper reads and then clears them.
 */
package com.teltano.sugar;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {
  /**
   * Both stay null until initWeChat or initTencent runs; ShareHelper reads them through
   * Sugar.activity and calls into them without a null check.
   */
  IWXAPI wxApi;
  Tencent tencentApi;

  /**
   * Created in onCreate, so it posts to the thread that ran onCreate; the delayed callbacks below
   * need onCreate to have run first.
   */
  protected Handler handler;
  /**
   * When either is null, ShareHelper falls back to a plain ACTION_SEND intent pinned to the app's
   * package; facebookShare also receives onActivityResult.
   */
  protected ShareProvider facebookShare;
  protected ShareProvider twitterShare;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Stats.init(this);
    Sugar.init(this);
    LocalNotification.init();

    handler = new Handler();

    com.e.a.b_2.a(this, com.e.a.b_2.a_2.E_UM_GAME);

    UpdateChecker checker = new UpdateChecker(this);
    checker.check();

    // The immersive flags exist only from KitKat, so older releases skip the call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      hideSystemUi();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The flags can be cleared while the window lacks focus, so they are applied again each time
    // focus returns.
    if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      hideSystemUi();
    }
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  private void hideSystemUi() {
    // The LAYOUT_* flags lay content out as if the bars were already hidden, so it does not jump
    // when they reappear; IMMERSIVE_STICKY re-hides bars the user swipes in.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
  }

  @Override
  public void onResume() {
    super.onResume();
    com.e.a.a.a_2.b(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    com.e.a.a.a_2.a(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Sugar always receives the result first; the Facebook provider receives it only when one was
    // set.
    Sugar.onActivityResult(requestCode, resultCode, data);

    if (facebookShare != null) {
      facebookShare.onActivityResult(requestCode, resultCode, data);
    }
  }

  void onStartup() {}

  protected void onSetup() {}

  protected void onSdkInit() {}

  protected boolean isSdkEnabled() {
    return false;
  }

  protected boolean isDebugMode() { return false; }

  protected void onGameInit() {}

  //
  // Ad CallBack
  //

  public void onRewardAdCompleted() {
    // Native code must run on the GL thread, so the call is handed to runOnGLThread whatever
    // thread the ad callback arrives on.
    runOnGLThread(new Runnable() {
      @Override
      public void run() {
        Sugar.nativeRewardAdCompleted();
      }
    });
  }

  public void onRewardAdDismissed() {
    // Waits 500 ms on the main handler, then hops to the GL thread, so the native dismiss is
    // reported after that pause.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        runOnGLThread(new Runnable() {
          @Override
          public void run() {
            Sugar.nativeRewardAdDismiss();
          }
        });
      }
    }, 500);
  }


  //
  // 微信
  //

  protected void initWeChat(String appId) {
    // The true argument turns on signature checking; registerApp must run before ShareHelper calls
    // sendReq on this object.
    wxApi = WXAPIFactory.createWXAPI(this, appId, true);
    wxApi.registerApp(appId);
  }

  //
  // QQ
  //

  protected void initTencent(String appId) {
    tencentApi = Tencent.createInstance(appId, getApplicationContext());
  }

  //
  // 读取渠道号
  //
  public String getChannel() {
    // Returns null when the lookup fails or the manifest has no meta-data, because the resulting
    // NullPointerException is caught here like any other error.
    String channel = null;
    try {
      ApplicationInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
      channel = info.metaData.getString("UMENG_CHANNEL");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return channel;
  }

  public String getVersionCode() {
    String versionCode = null;
    try {
      int code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
      // Converts the int to text, e.g. 42 becomes "42"; on failure the method returns null.
      versionCode = code + "";
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  protected boolean isExtraEnabled() {return false;}

  protected void onMessage(String args) {}

  public void notifyPayResult(final String orderId, final boolean success) {
    // Same 500 ms delay and GL-thread hop as the ad dismiss; success chooses between the two
    // native calls, and orderId is passed on unchanged.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        runOnGLThread(new Runnable() {
          @Override
          public void run() {
            if (success) {
              Sugar.nativePaySucc(orderId);
            } else {
              Sugar.nativePayFailed(orderId);
            }
          }
        });
      }
    }, 500);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Any Throwable from the framework save is swallowed, so the activity keeps running even if
    // its state was not saved.
    try {
      super.onSaveInstanceState(outState);
    } catch (Throwable e) {
      // ignore
    }
  }

  /**
   * Written by saveToWallpaper and read and cleared by setWallpaper; a second request made while
   * permission is pending overwrites the first.
   */
  private String wallpaperName;
  private String wallpaperPath;

  void saveToWallpaper(String name, String path) {
    wallpaperName = name;
    wallpaperPath = path;

    // Runtime permissions exist only from Marshmallow; on older releases the manifest grant is
    // enough and the save starts at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
        // 申请权限，1001 是请求码，用于回调。
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
      } else {
        // 这个分支，是已经有权限了的，直接保存。
        setWallpaper();
      }
    } else {
      setWallpaper();
    }
  }

  void setWallpaper() {
    try {
      // setReadable(true, false) makes the file readable by every user, not only the owner.
      File cache = new File(wallpaperPath);
      cache.setReadable(true, false);

      // insertImage copies the picture into the MediaStore gallery and returns its URI string, or
      // null when the insert fails.
      String url = MediaStore.Images.Media.insertImage(getContentResolver(), wallpaperPath, wallpaperName, "");
      if (TextUtils.isEmpty(url)) {
        // 保存失败
        Toast.makeText(this, R.string.set_wallpaper_fail, Toast.LENGTH_SHORT).show();
      } else {
        // 保存成功
        Toast.makeText(this, R.string.set_wallpaper_succ, Toast.LENGTH_SHORT).show();
      }
      // The wallpaper is set from the file itself, whatever the gallery insert returned.
      WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
      try (FileInputStream in = new FileInputStream(cache)) {
        wallpaperManager.setStream(in);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Toast.makeText(this, R.string.set_wallpaper_fail, Toast.LENGTH_SHORT).show();
    }
    // Reached after both success and caught failure, so the fields never outlive one attempt.
    wallpaperPath = null;
    wallpaperName = null;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only request 1001 with a granted first result continues; on a denial nothing happens and the
    // name and path stay stored.
    if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      setWallpaper();
    }
  }
}
