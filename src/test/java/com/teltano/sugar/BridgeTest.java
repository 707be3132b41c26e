/*
 * Robolectric tests for the calls that cross from GameActivity and SugarActivity to the game's
 * native side and to mocked Pay, AdProvider and SnsAdapter objects. ShadowSugar records what
 * reached the game in its told list and answers config lookups such as disPay from its config map.
 * Because that state is static, each test resets it first. Delayed work stays on the main looper
 * until idleFor moves its clock, which lets the tests pin the 500 ms delay on pay results and ad
 * dismissal.
 */
package com.teltano.sugar;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.teltano.ad.AdProvider;
import com.teltano.pay.Pay;
import com.teltano.pond.AppActivity;
import com.teltano.sns.SnsAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

/** The jobs in which the activities talk to the game's native side, the Pay, ads and SNS adapters. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
  /**
   * Permission names handed back to onRequestPermissionsResult; only the grant array differs
   * between the denied and granted calls.
   */
  private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  @Before
  public void clearGame() {
    // told and config are static, so without this a previous test's entries would leak into the
    // assertions.
    ShadowSugar.reset();
  }

  private static GameActivity launchGame() {
    // setup() drives create, start, resume and visible, so the activity is fully launched as on a
    // device.
    return Robolectric.buildActivity(AppActivity.class).setup().get();
  }

  private static void idleFor(long millis) {
    // Runs only the main-looper work that falls due within millis; later posts stay queued.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Test
  public void rewardAdCallbacksReachTheGame() {
    GameActivity activity = launchGame();
    // Completion reaches the game at once, while dismissal waits 500 ms.
    activity.onRewardAdCompleted();
    activity.onRewardAdDismissed();
    assertEquals(asList("rewardAdCompleted"), ShadowSugar.told);

    // 499 ms is one short of the delay, so dismissal must still be pending; the next millisecond
    // delivers it.
    idleFor(499);
    assertEquals(1, ShadowSugar.told.size());
    idleFor(1);
    assertEquals(asList("rewardAdCompleted", "rewardAdDismiss"), ShadowSugar.told);
  }

  @Test
  public void payResultsReachTheGameAfterHalfASecond() {
    GameActivity activity = launchGame();
    // Both results wait 500 ms, then arrive in call order: success as paySucc:o1 and failure as
    // payFailed:o2.
    activity.notifyPayResult("o1", true);
    activity.notifyPayResult("o2", false);
    idleFor(499);
    assertTrue(ShadowSugar.told.isEmpty());
    idleFor(1);
    assertEquals(asList("paySucc:o1", "payFailed:o2"), ShadowSugar.told);
  }

  @Test
  public void sugarActivityHandsLifecycleToPayAdsAndEachSnsAdapterOnce() {
    // Only created, so pay, adProvider and the adapters are in place before start and resume
    // forward anything.
    ActivityController<SugarActivity> controller = Robolectric.buildActivity(SugarActivity.class).create();
    SugarActivity activity = controller.get();
    Pay pay = mock(Pay.class);
    AdProvider ads = mock(AdProvider.class);
    SnsAdapter sns = mock(SnsAdapter.class);
    activity.pay = pay;
    activity.adProvider = ads;
    // The same adapter under keys 1 and 2; the plain verify below demands exactly one
    // onActivityResult call, so a repeated adapter is told once.
    activity.putSnsAdapter(1, sns);
    activity.putSnsAdapter(2, sns);

    controller.start().resume().pause();
    Intent data = new Intent();
    activity.onActivityResult(7, Activity.RESULT_OK, data);
    controller.stop().destroy();

    // Pay hooks take no arguments beyond the result, while the ad hooks receive the activity
    // itself.
    verify(pay).onResume();
    verify(pay).onPause();
    verify(pay).onActivityResult(7, Activity.RESULT_OK, data);
    verify(pay).onDestroy();
    verify(ads).onResume(activity);
    verify(ads).onPause(activity);
    verify(ads).onDestroy(activity);
    verify(sns).onActivityResult(7, Activity.RESULT_OK, data);
  }

  @Test
  public void payIsEnabledWithAPayUnlessTheGameSetsDisPay() {
    SugarActivity activity = Robolectric.buildActivity(SugarActivity.class).setup().get();
    // With no Pay set, pay is disabled.
    assertFalse(activity.isPayEnabled());

    activity.pay = mock(Pay.class);
    assertTrue(activity.isPayEnabled());
    // The index string reaches purchase unchanged.
    activity.startPay("3");
    verify(activity.pay).purchase("3");

    // A disPay config of 1 disables pay even though a Pay is set.
    ShadowSugar.config.put("disPay", 1);
    assertFalse(activity.isPayEnabled());
  }

  @Test
  public void snsRegistryAnswersForItsAdapters() {
    SugarActivity activity = Robolectric.buildActivity(SugarActivity.class).setup().get();
    // With no adapters registered, nobody is authorized.
    assertFalse(activity.isAnySnsAuthorized());

    SnsAdapter loggedOut = mock(SnsAdapter.class);
    SnsAdapter loggedIn = mock(SnsAdapter.class);
    when(loggedIn.isAuthorized()).thenReturn(true);
    activity.putSnsAdapter(1, loggedOut);
    assertFalse(activity.isAnySnsAuthorized());
    // One authorized adapter is enough to answer true.
    activity.putSnsAdapter(2, loggedIn);
    assertTrue(activity.isAnySnsAuthorized());
    assertSame(loggedOut, activity.getSnsAdapter(1));
    // An unregistered key gives null rather than throwing.
    assertNull(activity.getSnsAdapter(3));
  }

  @Test
  public void appFactsComeFromTheManifest() {
    GameActivity game = launchGame();
    SugarActivity sugar = Robolectric.buildActivity(SugarActivity.class).setup().get();
    // Both activity kinds read the same channel and version; the version code comes back as a
    // string.
    assertEquals("official", game.getChannel());
    assertEquals("official", sugar.getChannel());
    assertEquals("1", game.getVersionCode());
    assertEquals("1", sugar.getVersionCode());
    assertEquals("1.0", sugar.getVersionName());
    // A missing boolean resource reads as false instead of throwing.
    assertFalse(sugar.getBooleanResource("no_such_flag"));

    sugar.closeActivity();
    assertTrue(sugar.isFinishing());
  }

  @Test
  public void wallpaperIsSetOnlyOnceStorageIsGranted() {
    GameActivity game = launchGame();
    SugarActivity sugar = Robolectric.buildActivity(SugarActivity.class).setup().get();
    // Both entry points, GameActivity.saveToWallpaper and SugarActivity.prepareWallpaper, must
    // follow the same permission flow.
    checkWallpaper(game, () -> game.saveToWallpaper("pond", image(game)));
    checkWallpaper(sugar, () -> sugar.prepareWallpaper("pond", image(sugar)));
  }

  private static String image(Activity activity) {
    // Copies the bundled share.png to a real file, since both methods take a path.
    return AssetUtils.copyToFile(activity, "share.png").getAbsolutePath();
  }

  private static void checkWallpaper(Activity activity, Runnable setWallpaper) {
    ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(activity));
    // Snapshot of the current system wallpaper, compared by identity below.
    Bitmap before = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM);
    setWallpaper.run();
    // The call only requests storage permission, with request code 1001, and sets nothing yet.
    assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);

    // An empty result array, as when the request is dismissed, leaves the same wallpaper bitmap in
    // place.
    activity.onRequestPermissionsResult(1001, STORAGE, new int[0]);
    assertSame(before, wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));

    // A grant sets a new bitmap, expected to be 64 pixels wide, and shows the expected toast.
    activity.onRequestPermissionsResult(1001, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
    Bitmap after = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM);
    assertNotSame(before, after);
    assertEquals(64, after.getWidth());
    assertEquals("壁纸设置成功", ShadowToast.getTextOfLatestToast());
  }
}
