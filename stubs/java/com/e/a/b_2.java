// Stand-in for the analytics SDK's set-up entry point; the analytics service itself is not rebuilt,
// so events are only logged.
package com.e.a;

import android.content.Context;
import android.util.Log;

public class b_2 {
  /** Kind of app that the session is counted for. */
  public enum a_2 {
    E_UM_GAME
  }

  public static void a(Context context, a_2 type) {
    Log.d("Analytics", "set up " + context.getPackageName() + " as " + type);
  }
}
