/*
 * A platform SDK's share plus its activity-result hook; ShareTest shows GameActivity forwarding
 * results to facebookShare.
 */
package com.teltano.sugar;

import android.content.Intent;

import java.io.File;

/**
 * A platform's own share, handed in by a subclass of GameActivity (facebookShare, twitterShare).
 */
public interface ShareProvider {
  void share(String title, String desc, String url, File file);

  void onActivityResult(int requestCode, int resultCode, Intent data);
}
