/*
 * Checks the launch and shutdown path. AppActivity comes up resumed, registered in Sugar and
 * Stats, with WeChat and QQ APIs and sticky immersive flags. A SugarActivity subclass gets its
 * onSetup hook during setup, and on destroy it clears the static slots and kills its own process.
 */
package com.teltano.sugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.View;

import com.teltano.pond.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
  /** A subclass as a game would write one: its onSetup hook must run through LaunchTask. */
  public static class SetupActivity extends SugarActivity {
    /**
     * Set by onSetup so the test can see that the hook ran.
     */
    boolean setUp;

    @Override
    void onSetup() {
      setUp = true;
    }
  }

  @Test
  public void appActivityLaunches() {
    GameActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

    assertTrue(activity.isResumed());
    // Sugar.activity is set because AppActivity is a GameActivity.
    assertSame(activity, Sugar.activity);
    assertSame(activity, Stats.activity);
    assertNotNull(activity.wxApi);
    assertNotNull(activity.tencentApi);
    int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
    int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
    // The mask keeps only these three bits, so they must all be on, and any extra flags the
    // activity adds do not fail the check.
    assertEquals(immersive, flags & immersive);
  }

  @Test
  public void sugarActivityRunsSetupAndReleasesOnDestroy() {
    ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class).setup();
    SetupActivity activity = controller.get();
    // Already true when setup() returns.
    assertTrue(activity.setUp);
    assertSame(activity, Sugar.current);

    controller.pause().stop().destroy();
    assertNull(Sugar.current);
    assertNull(Stats.activity);
    // ShadowProcess records the kill instead of ending the test JVM.
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }
}
