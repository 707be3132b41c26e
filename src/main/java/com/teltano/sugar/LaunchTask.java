/*
 * Runnable bound to one SugarActivity; running it calls that activity's onSetup hook.
 */
package com.teltano.sugar;

/**
 * Start-up work of a SugarActivity: runs its onSetup hook.
 */
class LaunchTask implements Runnable {
  private final SugarActivity activity;

  LaunchTask(SugarActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.onSetup();
  }
}
