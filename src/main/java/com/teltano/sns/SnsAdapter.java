/*
 * One social network's login state and activity-result hook, registered on a SugarActivity under
 * an int key.
 */
package com.teltano.sns;

import android.content.Intent;

/**
 * A social network, handed in by a subclass of SugarActivity.
 */
public interface SnsAdapter {
  boolean isAuthorized();

  void onActivityResult(int requestCode, int resultCode, Intent data);
}
