/*
 * Starts NotificationService and SugarService directly and checks the notification each one posts:
 * one notification titled with the app label, carrying the content extra, auto-cancelling, opening
 * AppActivity and on an existing channel. Intents with empty content, another action or no intent
 * at all post nothing, and every start must end with the service stopping itself. Launching
 * AppActivity clears notifications shown before.
 */
package com.teltano.sugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.teltano.pond.AppActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
  private final NotificationManager manager = (NotificationManager)
      RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
  /**
   * Shadow of the application-wide manager; every count and lookup below goes through it.
   */
  private final ShadowNotificationManager notifications = shadowOf(manager);

  private static Service start(Class<? extends Service> type, Intent intent) {
    Service service = Robolectric.buildService(type).create().get();
    // Flags 0 and startId 1, as for a first plain start; the stop assertion below holds for every
    // intent, including invalid ones.
    service.onStartCommand(intent, 0, 1);
    assertTrue(shadowOf(service).isStoppedBySelf());
    return service;
  }

  @Test
  public void eachServiceShowsItsContentOnceAndStops() {
    for (Class<? extends Service> type : Arrays.asList(NotificationService.class, SugarService.class)) {
      // Clears the first service's notification so the size check counts only the current one.
      manager.cancelAll();
      start(type, new Intent("ACTION_NOTIFICATION").putExtra("content", "The fish are hungry"));
      assertEquals(1, notifications.size());
      Notification shown = notifications.getAllNotifications().get(0);
      // The title is the app label.
      assertEquals("Pond", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
      assertEquals("The fish are hungry", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
      assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
      // The tap intent targets AppActivity, the app's launcher.
      assertEquals(AppActivity.class.getName(),
          shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
      // The channel the notification names must exist in the manager.
      assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
    }
  }

  @Test
  public void emptyContentOtherActionsAndNullIntentsShowNothing() {
    for (Class<? extends Service> type : Arrays.asList(NotificationService.class, SugarService.class)) {
      start(type, new Intent("ACTION_NOTIFICATION").putExtra("content", ""));
      start(type, new Intent("OTHER").putExtra("content", "The fish are hungry"));
      // A null intent must neither post nor crash the service.
      start(type, null);
    }
    // Counted once, after both services have run all three starts.
    assertEquals(0, notifications.size());
  }

  @Test
  public void launchClearsEarlierNotifications() {
    start(NotificationService.class, new Intent("ACTION_NOTIFICATION").putExtra("content", "The fish are hungry"));
    // Launching clears the notification the service just posted.
    Robolectric.buildActivity(AppActivity.class).setup();
    assertEquals(0, notifications.size());
  }
}
