// Stand-in for the WeChat SDK's webpage object (see WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
  public String webpageUrl;

  public WXWebpageObject(String url) {
    webpageUrl = url;
  }
}
