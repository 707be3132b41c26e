/*
 * Payment backend: purchase takes the index given to startPay, and the activity relays its
 * lifecycle and results here.
 */
package com.teltano.pay;

import android.content.Intent;

/**
 * Payment, handed in by a subclass of SugarActivity.
 */
public interface Pay {
  void purchase(String index);

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void onResume();

  void onPause();

  void onDestroy();
}
