/*
 * Calls ShareHelper.share(type, image, title, desc, url) as the game does and inspects the intents
 * the running AppActivity starts. From these tests, type 1 is the WeChat timeline, 6 a WeChat
 * session, 5 QQ, 2 QZone, 3 Facebook, 4 Twitter and 99 the system share; other codes start
 * nothing. Results fed back with receiveResult, and WeChat answers through BaseWXEntryActivity,
 * end as shareSucc entries in ShadowSugar.told.
 */
package com.teltano.sugar;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.teltano.pond.AppActivity;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/** Each route of ShareHelper.share as the game calls it, and the answers that come back. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
  private GameActivity activity;
  private ShadowActivity shadow;

  @Before
  public void launch() {
    // Reset before launch so told holds only this test's answers.
    ShadowSugar.reset();
    activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    shadow = shadowOf(activity);
  }

  @Test
  public void weChatTimelineSharesTheAssetImageWithTitleAndDescTogether() {
    // The timeline joins title and desc into one title with a space and sends no description.
    ShareHelper.share(1, "share.png", "Pond", "Come", null);
    Intent sent = shadow.getNextStartedActivity();
    assertEquals("com.tencent.mm", sent.getPackage());
    assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getIntExtra("scene", -1));
    assertEquals("Pond Come", sent.getStringExtra("title"));
    assertNull(sent.getStringExtra("description"));
    // The asset is copied out to a readable file, and its path is what gets sent.
    assertTrue(sent.getStringExtra("imagePath").endsWith("share.png"));
    assertTrue(new File(sent.getStringExtra("imagePath")).canRead());
    // The thumbnail is scaled to 160 pixels wide.
    assertEquals(160, thumb(sent).getWidth());
  }

  @Test
  public void weChatSessionSharesAWebpageWithA160PixelThumb() {
    // The image path carries an "assets/" prefix and still loads, giving a 160 by 240 thumb.
    ShareHelper.share(6, "assets/share.png", "Pond", "Come", "http://example.com/");
    Intent sent = shadow.getNextStartedActivity();
    // With a URL, the session gets a webpage message that keeps title and description apart.
    assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getIntExtra("scene", -1));
    assertEquals("Pond", sent.getStringExtra("title"));
    assertEquals("Come", sent.getStringExtra("description"));
    assertEquals("http://example.com/", sent.getStringExtra("webpageUrl"));
    Bitmap thumb = thumb(sent);
    assertEquals(160, thumb.getWidth());
    assertEquals(240, thumb.getHeight());
  }

  @Test
  public void weChatWebpageWithAnUndecodableImageShowsTheToastAndSendsNothing() throws Exception {
    // Makes BitmapFactory return null for bad data, as on a device, instead of decoding anything.
    ShadowBitmapFactory.setAllowInvalidImageData(false);
    File notAnImage = new File(activity.getCacheDir(), "note.txt");
    try (FileWriter out = new FileWriter(notAnImage)) {
      out.write("not an image");
    }
    ShareHelper.share(6, notAnImage.getAbsolutePath(), "Pond", "Come", "http://example.com/");
    // A failed thumb decode shows the expected toast and starts no activity.
    assertEquals("分享到朋友圈失败", ShadowToast.getTextOfLatestToast());
    assertNull(shadow.getNextStartedActivity());
  }

  @Test
  public void anAssetThatCannotBeCopiedFailsOnWeChatAndReachesQqWithoutAnImage() {
    // A missing asset makes copyToFile return null, so WeChat shows the toast and sends nothing.
    ShareHelper.share(1, "missing.png", "Pond", "Come", null);
    assertEquals("分享到朋友圈失败", ShadowToast.getTextOfLatestToast());
    assertNull(shadow.getNextStartedActivity());
    ShareHelper.share(5, "missing.png", "Pond", "Come", "http://example.com/");
    // QQ still opens, only without the imageLocalUrl extra.
    assertFalse(shadow.getNextStartedActivityForResult().intent.hasExtra("imageLocalUrl"));
  }

  @Test
  public void qqAndQZoneReportACompletedShareWithTheirOwnCode() {
    ShareHelper.share(5, "share.png", "Pond", "Come", null);
    ShadowActivity.IntentForResult qq = shadow.getNextStartedActivityForResult();
    assertEquals("com.tencent.mobileqq", qq.intent.getPackage());
    // Without a URL, QQ gets an image share: req_type 5, cflag 2 and no targetUrl.
    assertEquals(5, qq.intent.getIntExtra("req_type", 0));
    assertEquals(2, qq.intent.getIntExtra("cflag", 0));
    assertFalse(qq.intent.hasExtra("targetUrl"));
    // receiveResult routes through the activity's onActivityResult to the QQ SDK, which reports
    // success as type 5.
    shadow.receiveResult(qq.intent, Activity.RESULT_OK, new Intent());

    ShareHelper.share(5, "share.png", "Pond", "Come", "http://example.com/");
    Intent qqLink = shadow.getNextStartedActivityForResult().intent;
    // With a URL, the request becomes req_type 1 carrying targetUrl.
    assertEquals(1, qqLink.getIntExtra("req_type", 0));
    assertEquals("http://example.com/", qqLink.getStringExtra("targetUrl"));
    // A cancelled share with null data tells the game nothing, as the final list shows.
    shadow.receiveResult(qqLink, Activity.RESULT_CANCELED, null);

    ShareHelper.share(2, "share.png", "Pond", "Come", "http://example.com/");
    Intent qzone = shadow.getNextStartedActivityForResult().intent;
    // QZone uses the same QQ intent with cflag 1 and reports type 2.
    assertEquals(1, qzone.getIntExtra("cflag", 0));
    shadow.receiveResult(qzone, Activity.RESULT_OK, new Intent());

    assertEquals(asList("shareSucc:5", "shareSucc:2"), ShadowSugar.told);
  }

  @Test
  public void facebookAndTwitterUseTheirProvidersOrTheirApps() {
    // With no Twitter provider set, the share falls back to the Twitter app.
    ShareHelper.share(4, "share.png", "Pond", "Come", "http://example.com/");
    assertEquals("com.twitter.android", shadow.getNextStartedActivity().getPackage());

    activity.facebookShare = mock(ShareProvider.class);
    // Once facebookShare is set, it takes the share and the matching activity result, and no
    // activity is started.
    ShareHelper.share(3, "share.png", "Pond", "Come", "http://example.com/");
    verify(activity.facebookShare).share(any(), any(), any(), any());
    Intent data = new Intent();
    activity.onActivityResult(64206, Activity.RESULT_OK, data);
    verify(activity.facebookShare).onActivityResult(64206, Activity.RESULT_OK, data);
    assertNull(shadow.getNextStartedActivity());
  }

  @Test
  public void systemShareSendsTheFileAsJpegOrTextWithoutOne() {
    File image = AssetUtils.copyToFile(activity, "share.png");
    // A real file path goes out as a JPEG stream, with desc and URL joined by a space as the text.
    ShareHelper.share(99, image.getAbsolutePath(), "Pond", "Come", "http://example.com/");
    Intent withImage = shadow.getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, withImage.getAction());
    assertEquals("image/jpeg", withImage.getType());
    assertEquals(Uri.fromFile(image), withImage.getParcelableExtra(Intent.EXTRA_STREAM));
    assertEquals("Pond", withImage.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("Come http://example.com/", withImage.getStringExtra(Intent.EXTRA_TEXT));

    // A path that is not a file falls back to plain text with no stream.
    ShareHelper.share(99, "no-such-asset.png", "Pond", "Come", "http://example.com/");
    Intent textOnly = shadow.getNextStartedActivity();
    assertEquals("text/plain", textOnly.getType());
    assertFalse(textOnly.hasExtra(Intent.EXTRA_STREAM));

    // Type 7 is not a platform, so nothing starts.
    ShareHelper.share(7, "share.png", "Pond", "Come", null);
    assertNull(shadow.getNextStartedActivity());
  }

  @Test
  public void weChatAnswerTellsTheGameOnlyOfASuccess() {
    Intent failed = new Intent().putExtra("errCode", -2);
    // The entry activity finishes in onCreate, and a nonzero errCode tells the game nothing.
    assertTrue(Robolectric.buildActivity(BaseWXEntryActivity.class, failed).create().get().isFinishing());
    assertTrue(ShadowSugar.told.isEmpty());

    Robolectric.buildActivity(BaseWXEntryActivity.class, new Intent().putExtra("errCode", 0)).create();
    // errCode 0 reports type 1, the fixed code every WeChat answer gets.
    assertEquals(asList("shareSucc:1"), ShadowSugar.told);
  }

  @Test
  public void sharePlatformsAreTheBuildsArray() {
    // The platform list comes in this fixed order.
    assertArrayEquals(new int[] {1, 6, 5, 2, 3, 4, 99}, ShareHelper.getSharePlatforms());
  }

  private static Bitmap thumb(Intent sent) {
    // Decodes the thumbData bytes so tests can check the thumbnail size.
    byte[] data = sent.getByteArrayExtra("thumbData");
    return BitmapFactory.decodeByteArray(data, 0, data.length);
  }
}
