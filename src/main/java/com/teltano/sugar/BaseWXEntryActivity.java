/*
 * Hands the launching intent to Sugar.handleWXIntent, then closes at once without showing any
 * screen.
 */
package com.teltano.sugar;

import android.app.Activity;
import android.os.Bundle;

public class BaseWXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Sugar.handleWXIntent(getIntent());
        finish();
    }
}
