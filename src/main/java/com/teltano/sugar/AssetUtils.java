/*
 * Copies a bundled asset out to a real file so its path can be handed to share or wallpaper code;
 * the asset streams through an 8 KB buffer into the external cache under the same relative name.
 */
package com.teltano.sugar;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetUtils {
  /**
   * Copies an asset to the external cache, where another app can read it. Null when the copy fails.
   */
  public static File copyToFile(Context context, String name) {
    File file = new File(context.getExternalCacheDir(), name);
    // Creates the folders for names with subpaths, so "img/a.png" first needs an "img" folder.
    file.getParentFile().mkdirs();
    try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return file;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }
}
