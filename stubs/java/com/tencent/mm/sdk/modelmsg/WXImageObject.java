// Stand-in for the WeChat SDK's image object (see WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
  public String imagePath;
}
