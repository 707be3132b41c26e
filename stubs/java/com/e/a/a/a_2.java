// Stand-in for the analytics SDK's session calls; the analytics service itself is not rebuilt, so
// events are only logged.
package com.e.a.a;

import android.content.Context;
import android.util.Log;

public class a_2 {
  /** The activity is paused: the session's page ends. */
  public static void a(Context context) {
    Log.d("Analytics", "pause " + context.getClass().getName());
  }

  /** The activity is resumed: the session's page starts. */
  public static void b(Context context) {
    Log.d("Analytics", "resume " + context.getClass().getName());
  }
}
