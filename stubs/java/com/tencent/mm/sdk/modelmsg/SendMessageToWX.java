// Stand-in for the WeChat SDK's share request and answer (see WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
  public static class Req {
    public static final int WXSceneSession = 0;
    public static final int WXSceneTimeline = 1;

    public int scene;
    public WXMediaMessage message;
  }

  public static class Resp {
    public static final int ERR_OK = 0;

    public int errCode;
  }
}
