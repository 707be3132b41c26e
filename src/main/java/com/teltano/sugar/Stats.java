/*
 * Static slot holding the live activity for analytics, set at launch and cleared on destroy.
 */
package com.teltano.sugar;

import android.app.Activity;

/**
 * Keeps the running activity for analytics while it lives.
 */
public class Stats {
  static Activity activity;

  static void init(Activity running) {
    activity = running;
  }

  static void release() {
    activity = null;
  }
}
