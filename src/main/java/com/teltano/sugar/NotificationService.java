/*
 * Short-lived service: for an intent with action "ACTION_NOTIFICATION" and a non-empty "content"
 * extra it calls LocalNotification.show, then stops itself.
 */
package com.teltano.sugar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class NotificationService extends Service {

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && "ACTION_NOTIFICATION".equals(intent.getAction())) {
      handleNotificationIntent(intent);
    }

    stopSelf();

    // START_NOT_STICKY keeps the system from restarting it after it is killed.
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  private void handleNotificationIntent(Intent intent) {
    String content = intent.getStringExtra("content");
    if (!TextUtils.isEmpty(content)) {
      LocalNotification.show(this, content);
    }
  }
}
