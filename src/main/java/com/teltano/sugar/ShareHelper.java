/*
 * Carries out a share request on the UI thread, whatever thread it comes from: the path becomes a
 * readable local File, and a numeric type picks the target. The targets are WeChat, QQ, Qzone,
 * Facebook, Twitter or a generic ACTION_SEND intent. WeChat and QQ use the SDK objects held on
 * Sugar.activity, so initWeChat or initTencent must have run first. Facebook and Twitter use a
 * ShareProvider when one is set. Only the QQ and Qzone paths report success back, through
 * Sugar.notifyShareSucc with their type code.
 */
package com.teltano.sugar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

public class ShareHelper {
  static int[] getSharePlatforms() {
    // Reads the list of platform codes from the share_platforms array resource.
    return Sugar.activity.getResources().getIntArray(R.array.share_platforms);
  }

  public static void share(final int type, final String filePath, final String title, final String desc, final String url) {
    Sugar.activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // filePath must not be null, because resolveFile calls startsWith on it. The result is
        // null if copying the asset fails: WeChat then shows its failure toast, and QQ is sent no
        // image.
        File file = resolveFile(filePath);

        // Codes: 1 WeChat timeline, 6 WeChat friend, 3 Facebook, 4 Twitter, 5 QQ, 2 Qzone, 99
        // generic intent; any other value does nothing.
        switch (type) {
          case 1: {
            // 微信朋友圈
            shareToWeChat(title, desc, url, file, true);
            break;
          }
          case 6: {
            // 微信好友
            shareToWeChat(title, desc, url, file, false);
            break;
          }
          case 3: {
            // Facebook
            shareToFacebook(title, desc, url, file);
            break;
          }
          case 4: {
            // Twitter
            shareToTwitter(title, desc, url, file);
            break;
          }
          case 5: {
            shareToQq(title, desc, url, file);
            break;
          }
          case 2: {
            // QQ空间
            shareToQZone(title, desc, url, file);
            break;
          }
          case 99: {
            Intent intent = createShareIntent(title, desc, url, file);
            Sugar.startIntent(intent);
            break;
          }
        }
      }
    });
  }

  private static void shareToWeChat(String title, String desc, String url, File file, boolean timeline) {
    // WeChat needs the file even for a web page share, because the page thumbnail is decoded from
    // it.
    if (file == null) {
      Toast.makeText(Sugar.activity, "分享到朋友圈失败", Toast.LENGTH_SHORT).show();
      return;
    }

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    if (timeline) {
      req.scene = SendMessageToWX.Req.WXSceneTimeline;
    } else {
      req.scene = SendMessageToWX.Req.WXSceneSession;
    }

    // For the timeline the description is merged into the title and cleared, e.g. title "Hi" and
    // desc "Play" become title "Hi Play".
    if (timeline) {
      title = title + " " + desc;
      desc = null;
    }

    req.message = new WXMediaMessage();
    req.message.title = title;
    req.message.description = desc;

    // A null or empty url sends the image itself; otherwise a web page is sent with the image as
    // its thumbnail.
    if (TextUtils.isEmpty(url)) {
      WXImageObject imgObj = new WXImageObject();
      imgObj.imagePath = file.getAbsolutePath();
      req.message.mediaObject = imgObj;

      // 设置缩略图
      Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
      if (bmp != null) {
        int w = 160;
        // Width is fixed at 160 and height keeps the aspect ratio with integer division, e.g.
        // 800x600 gives 160x120.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bmp, w, bmp.getHeight() * w / bmp.getWidth(), true);
        req.message.setThumbImage(thumbBitmap);
      }
    } else {
      // 分享网页
      WXWebpageObject webpage = new WXWebpageObject(url);
      req.message.mediaObject = webpage;

      // 设置缩略图
      Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
      // Unlike the image branch, which sends without a thumbnail, the web page branch stops when
      // the image cannot be decoded.
      if (bmp == null) {
        Toast.makeText(Sugar.activity, "分享到朋友圈失败", Toast.LENGTH_SHORT).show();
        return;
      }

      int w = 160;
      Bitmap thumbBitmap = Bitmap.createScaledBitmap(bmp, w, bmp.getHeight() * w / bmp.getWidth(), true);
      req.message.setThumbImage(thumbBitmap);
    }

    Sugar.activity.wxApi.sendReq(req);
  }

  private static void shareToQZone(String title, String desc, String url, File file) {
    Tencent tencent = Sugar.activity.tencentApi;
    Bundle bundle = new Bundle();

    if (file != null) {
      bundle.putString("imageLocalUrl", file.getAbsolutePath());
    }
    // Qzone always uses req_type 5 and still puts url under targetUrl, even when url is empty.
    bundle.putInt("req_type", 5);

    bundle.putString("summary", desc);
    bundle.putString("title", title);
    bundle.putString("targetUrl", url);
    bundle.putInt("cflag", 1);

    // Only completion is reported, as type 2; cancel and error fall through to the no-op listener.
    tencent.a(Sugar.activity, bundle, new EmptyUiListener() {
      @Override
      public void onComplete(Object o) {
        Sugar.notifyShareSucc(2);
      }
    });
  }

  private static void shareToQq(String title, String desc, String url, File file) {
    Tencent tencent = Sugar.activity.tencentApi;
    Bundle bundle = new Bundle();

    if (file != null) {
      bundle.putString("imageLocalUrl", file.getAbsolutePath());
    }

    // An empty url gives req_type 5 with no targetUrl; any other url gives req_type 1 plus
    // targetUrl.
    if (TextUtils.isEmpty(url)) {
      bundle.putInt("req_type", 5);
    } else {
      bundle.putInt("req_type", 1);
      bundle.putString("targetUrl", url);
    }
    bundle.putString("summary", desc);
    bundle.putString("title", title);

    bundle.putInt("cflag", 2);

    tencent.a(Sugar.activity, bundle, new EmptyUiListener() {
      @Override
      public void onComplete(Object o) {
        Sugar.notifyShareSucc(5);
      }
    });
  }

  /**
   * All three callbacks do nothing, so the share methods override only onComplete.
   */
  private static class EmptyUiListener implements IUiListener {

    @Override
    public void onComplete(Object o) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(UiError uiError) {
    }
  }

  private static Intent createShareIntent(String title, String desc, String url, File file) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_SUBJECT, title);
    // The body text is desc and url joined by a single space.
    intent.putExtra(Intent.EXTRA_TEXT, desc + " " + url);

    // A present file is attached as a file URI with type image/jpeg; without one the intent
    // carries text/plain only.
    if (file != null) {
      intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
      intent.setType("image/jpeg");
    } else {
      intent.setType("text/plain");
    }

    return intent;
  }

  // assets 本身是存储在 apk 中，只能通过 AssetManager 读取。为了方便分享，将其拷贝为普通文件。
  private static File resolveFile(String filePath) {
    // 以 / 开头表明是绝对路径
    File file;
    // A leading "/" marks an absolute path, which is used directly; a missing file is only logged
    // and is still returned.
    if (filePath.startsWith("/")) {
      file = new File(filePath);
      if (!file.exists()) {
        Log.e("XXX", "FUCK ME");
      }

      // Readable by all users, so the receiving app can open the file.
      file.setReadable(true, false);
    } else {
      // 支持 assets/ 开头
      String fileName = filePath;
      // For example "assets/img/a.png" becomes "img/a.png"; a relative path without the prefix is
      // passed on unchanged.
      if (filePath.startsWith("assets/")) {
        fileName = filePath.substring("assets/".length());
      }

      // The asset is copied out to a plain file; when the copy fails, null is returned to the
      // caller.
      file = AssetUtils.copyToFile(Sugar.activity, fileName);
      if (file != null) {
        file.setReadable(true, false);
      }
    }
    return file;
  }

  private static void shareToFacebook(String title, String desc, String url, File file) {
    ShareProvider facebookShare = Sugar.activity.facebookShare;
    // Without a provider, the generic send intent is limited to the Facebook app's package.
    if (facebookShare != null) {
      facebookShare.share(title, desc, url, file);
    } else {
      Intent intent = createShareIntent(title, desc, url, file);
      intent.setPackage("com.facebook.katana");
      Sugar.startIntent(intent);
    }
  }

  private static void shareToTwitter(String title, String desc, String url, File file) {
    ShareProvider twitterShare = Sugar.activity.twitterShare;
    if (twitterShare != null) {
      twitterShare.share(title, desc, url, file);
    } else {
      Intent intent = createShareIntent(title, desc, url, file);
      intent.setPackage("com.twitter.android");
      Sugar.startIntent(intent);
    }
  }
}
