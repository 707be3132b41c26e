/*
 * Launcher activity that runs GameActivity's own onCreate first, then registers WeChat and QQ with
 * app ids read from string resources; LaunchTest expects both APIs to be set afterwards.
 */
package com.teltano.pond;

import android.os.Bundle;

import com.teltano.sugar.GameActivity;

/**
 * The game's launcher: a GameActivity that registers WeChat and QQ with the app ids from the settings.
 */
public class AppActivity extends GameActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initWeChat(getString(R.string.wechat_app_id));
    initTencent(getString(R.string.qq_app_id));
  }
}
