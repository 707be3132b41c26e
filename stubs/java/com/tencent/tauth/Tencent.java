// Stand-in for the QQ SDK: the share call a(...) starts an intent at the QQ app carrying the
// bundle, and the result that QQ sends back reaches the share's listener through onActivityResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
  public static final String QQ_PACKAGE = "com.tencent.mobileqq";
  public static final int REQUEST_SHARE = 10100;

  private final String appId;
  private IUiListener shareListener;

  private Tencent(String appId) {
    this.appId = appId;
  }

  /**
   * The context is ignored in this stub, unlike the QQ SDK, which uses it to set up the instance.
   */
  public static Tencent createInstance(String appId, Context context) {
    return new Tencent(appId);
  }

  /** Shares to QQ, or to QZone when the bundle's cflag says so. */
  public void a(Activity activity, Bundle params, IUiListener listener) {
    shareListener = listener;
    Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params).putExtra("appId", appId);
    activity.startActivityForResult(intent, REQUEST_SHARE);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != REQUEST_SHARE || shareListener == null) {
      return;
    }
    IUiListener listener = shareListener;
    shareListener = null;
    if (resultCode == Activity.RESULT_OK) {
      listener.onComplete(data == null ? null : data.getExtras());
    } else if (resultCode == Activity.RESULT_CANCELED) {
      listener.onCancel();
    } else {
      listener.onError(new UiError(resultCode, "share failed"));
    }
  }
}
