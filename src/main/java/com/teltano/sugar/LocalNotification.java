/*
 * Posts the game's single local notification and clears old ones at launch. show titles the
 * notification with the app label, uses a channel named after that label on Android O and later,
 * and makes a tap open the launch activity and dismiss the notification. Every post uses the same
 * notification id, so a newer notification replaces the one shown before.
 */
package com.teltano.sugar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

/**
 * Local notifications that open the game when tapped.
 */
public class LocalNotification {
  private static final String CHANNEL_ID = "local";
  private static final int NOTIFICATION_ID = 1;

  /** Clears the notifications that the app has shown; runs at launch, after Sugar.init. */
  static void init() {
    manager(Sugar.current).cancelAll();
  }

  static void show(Context context, String content) {
    NotificationManager manager = manager(context);
    ApplicationInfo app = context.getApplicationInfo();
    CharSequence name = app.loadLabel(context.getPackageManager());

    Notification.Builder builder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Creating a channel whose id already exists adds no second channel, so doing it on every
      // show is harmless.
      manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
      builder = new Notification.Builder(context, CHANNEL_ID);
    } else {
      builder = new Notification.Builder(context);
    }

    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    builder.setSmallIcon(app.icon)
        .setContentTitle(name)
        .setContentText(content)
        .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE))
        .setAutoCancel(true);
    manager.notify(NOTIFICATION_ID, builder.build());
  }

  private static NotificationManager manager(Context context) {
    return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }
}
