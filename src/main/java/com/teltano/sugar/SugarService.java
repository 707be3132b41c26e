/*
 * Started service that, for action ACTION_NOTIFICATION, shows a local notification with the
 * "content" extra and then stops itself; it does not support binding.
 */
package com.teltano.sugar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

public class SugarService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showNotification(Intent intent) {
        String content = intent.getStringExtra("content");
        // A missing or empty extra shows nothing.
        if (TextUtils.isEmpty(content)) return;

        LocalNotification.show(this, content);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "ACTION_NOTIFICATION".equals(intent.getAction())) {
            showNotification(intent);
        }

        // Stops after every start, and START_NOT_STICKY keeps the system from restarting it.
        stopSelf();
        return START_NOT_STICKY;
    }

}
