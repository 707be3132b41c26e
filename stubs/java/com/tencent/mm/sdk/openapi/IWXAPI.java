// Stand-in for the WeChat SDK's API handle (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
  boolean registerApp(String appId);

  /** Starts WeChat with the request; false before registerApp. */
  boolean sendReq(SendMessageToWX.Req req);

  /** Reads WeChat's answer from the intent that started the entry activity; false when it holds none. */
  boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
