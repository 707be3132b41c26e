// Stand-in for the WeChat SDK's answer callback (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPIEventHandler {
  void onResp(SendMessageToWX.Resp resp);
}
