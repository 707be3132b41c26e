// Stand-in for the cocos2d-x engine's Cocos2dxActivity: no renderer and no GL thread, so
// runOnGLThread runs the runnable at once on the caller's thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
  public void runOnGLThread(Runnable runnable) {
    runnable.run();
  }
}
