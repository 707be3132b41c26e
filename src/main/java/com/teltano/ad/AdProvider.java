/*
 * Lifecycle callbacks that a SugarActivity forwards to its ad provider, each with the activity
 * itself.
 */
package com.teltano.ad;

import android.app.Activity;

/**
 * Ads, handed in by a subclass of SugarActivity.
 */
public interface AdProvider {
  void onResume(Activity activity);

  void onPause(Activity activity);

  void onDestroy(Activity activity);
}
