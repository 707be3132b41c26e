/*
 * check starts a thread named UpdateChecker that runs run. run sends channel, version and the
 * saved cookie as query parameters, reads the whole UTF-8 body and parses it as JSON, then builds
 * the dialog on the UI thread. Any failure, from an HTTP error status to malformed JSON, is only
 * logged, and no dialog appears. setCookie stores a value that the next run sends.
 */
package com.teltano.sugar;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server for the update config, off the main thread, and shows it in an UpdateDialog.
 */
public class UpdateChecker implements Runnable {
  private final GameActivity activity;
  private final SharedPreferences prefs;

  public UpdateChecker(GameActivity activity) {
    this.activity = activity;
    this.prefs = activity.getSharedPreferences("update", Context.MODE_PRIVATE);
  }

  public void check() {
    new Thread(this, "UpdateChecker").start();
  }

  /** Kept for the next check, which sends it to the server. */
  public void setCookie(String cookie) {
    // apply writes to disk later, but the next getString sees the new value at once.
    prefs.edit().putString("cookie", cookie).apply();
  }

  @Override
  public void run() {
    try {
      String url = Uri.parse(activity.getString(R.string.update_url)).buildUpon()
          .appendQueryParameter("channel", activity.getChannel())
          .appendQueryParameter("version", activity.getVersionCode())
          .appendQueryParameter("cookie", prefs.getString("cookie", ""))
          .toString();
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      StringBuilderWriter body = new StringBuilderWriter();
      try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
        char[] buffer = new char[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
          body.write(buffer, 0, n);
        }
      } finally {
        connection.disconnect();
      }

      final JSONObject config = new JSONObject(body.toString());
      // optString returns an empty string for a missing msg, so a config without msg shows
      // nothing.
      if (TextUtils.isEmpty(config.optString("msg"))) {
        return;
      }
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          new UpdateDialog(activity).bind(UpdateChecker.this, config);
        }
      });
    } catch (Exception e) {
      Log.w("UpdateChecker", "update check failed", e);
    }
  }
}
