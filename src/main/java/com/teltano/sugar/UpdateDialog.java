/*
 * Shows an update prompt built from a JSON config. bind stores the checker and config, fills the
 * title, message and up to three buttons, then shows the dialog; show reads config, so bind must
 * come first. Each button object gives a "title" and an "action", and a button without a title is
 * hidden along with its separator. A click runs the button's action and then always dismisses the
 * dialog.
 */
package com.teltano.sugar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

public class UpdateDialog extends Dialog implements View.OnClickListener {

  private final Activity activity;

  private final TextView titleView;
  private final TextView messageView;

  private final Button firstButton;
  private final Button secondButton;
  private final Button thirdButton;

  /**
   * Both are null until bind; calling show before bind would fail when it reads config.
   */
  private JSONObject config;
  private UpdateChecker listener;

  public UpdateDialog(Activity activity) {
    super(activity, R.style.UpdateDialog);

    this.activity = activity;

    setContentView(R.layout.dialog_update);
    titleView = findViewById(R.id.title);
    messageView = findViewById(R.id.message);

    firstButton = findViewById(R.id.btn1);
    secondButton = findViewById(R.id.btn2);
    thirdButton = findViewById(R.id.btn3);

    firstButton.setOnClickListener(this);
    secondButton.setOnClickListener(this);
    thirdButton.setOnClickListener(this);
  }

  public void bind(UpdateChecker listener, JSONObject config) {
    this.listener = listener;
    this.config = config;

    // optString returns "" for a missing key, so the layout's own title stays in that case.
    String title = config.optString("title");
    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }

    String msg = config.optString("msg");
    // Set without a check, so a missing "msg" shows an empty message.
    messageView.setText(msg);

    String btn1 = getButtonTitle("btn1");
    if (!TextUtils.isEmpty(btn1)) {
      firstButton.setText(btn1);
    } else {
      firstButton.setVisibility(View.GONE);
      findViewById(R.id.separate1).setVisibility(View.GONE);
    }

    String btn2 = getButtonTitle("btn2");
    if (!TextUtils.isEmpty(btn2)) {
      secondButton.setText(btn2);
    } else {
      secondButton.setVisibility(View.GONE);
      findViewById(R.id.separate2).setVisibility(View.GONE);
    }

    String btn3 = getButtonTitle("btn3");
    if (!TextUtils.isEmpty(btn3)) {
      thirdButton.setText(btn3);
    } else {
      thirdButton.setVisibility(View.GONE);
      findViewById(R.id.separate3).setVisibility(View.GONE);
    }

    show();
  }

  @Override
  public void show() {
    super.show();

    DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    // Set after super.show, making the width 80% of the screen, e.g. 1080 px gives 864.
    layoutParams.width = (int) (dm.widthPixels * 0.8);
    getWindow().setAttributes(layoutParams);

    boolean forceToUpdate = config.optBoolean("force");
    // With "force" true, back and outside touches no longer close the dialog, so only a button
    // can; false leaves the default behaviour.
    if (forceToUpdate) {
      setCancelable(false);
    }
  }

  @Override
  public void onClick(View v) {
    // Any exception from an action, such as no app to open a link, is swallowed and the dialog is
    // still dismissed.
    try {
      if (v == firstButton) {
        handleAction(getButtonAction("btn1"));
      } else if (v == secondButton) {
        handleAction(getButtonAction("btn2"));
      } else if (v == thirdButton) {
        handleAction(getButtonAction("btn3"));
      }
    } catch (Exception e) {
      // ignore
    }

    dismiss();
  }

  private String getButtonTitle(String btn) {
    JSONObject button = config.optJSONObject(btn);
    // A button object without "title" gives "", which bind treats the same as a missing button.
    return button == null ? null : button.optString("title");
  }

  private String getButtonAction(String btn) {
    JSONObject button = config.optJSONObject(btn);
    return button == null ? null : button.optString("action");
  }

  private void handleAction(String action) {
    if (TextUtils.isEmpty(action)) {
      return;
    }

    // For example "set-cookie:abc" passes "abc" to the checker; unrecognised actions are ignored.
    if (action.startsWith("set-cookie:")) {
      String cookie = action.substring("set-cookie:".length());
      listener.setCookie(cookie);
    } else if ("exit".equals(action)) {
      activity.finish();
    } else if (action.startsWith("http")) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(action));
      getContext().startActivity(intent);
    }
  }
}
