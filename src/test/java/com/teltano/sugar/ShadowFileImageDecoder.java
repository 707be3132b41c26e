/*
 * Robolectric shadow that turns ImageDecoder's file-descriptor factory into its stream factory:
 * the descriptor is wrapped in a FileInputStream and handed, with an 8 KB scratch buffer, to the
 * stream overload inherited from ShadowImageDecoder.
 */
package com.teltano.sugar;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric 4.18.1's legacy ImageDecoder shadow lacks SDK 35's decoder from a file, which
 * MediaStore.insertImage uses; this one reads the file as a stream instead.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {
  @Implementation
  protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
      throws IOException {
    return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
  }
}
