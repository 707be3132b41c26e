// Stand-in for the WeChat SDK's shared message (see WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
  /** What the message carries: an image or a webpage. */
  public interface IMediaObject {
  }

  public String title;
  public String description;
  public byte[] thumbData;
  public IMediaObject mediaObject;

  public void setThumbImage(Bitmap thumb) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
    thumbData = out.toByteArray();
  }
}
