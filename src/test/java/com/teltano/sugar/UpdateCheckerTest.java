/*
 * Runs the real update check against a local HttpServer on port 8765, which records each query
 * string and serves the config field, or a 500 with no body when config is null. launch waits for
 * the checker thread and drains the main looper so that any dialog is showing. The tests then
 * press its buttons to open links, store a cookie or exit.
 */
package com.teltano.sugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;
import com.teltano.pond.AppActivity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update check that each launch runs, against a server at the update_url setting. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
  private HttpServer server;
  /**
   * volatile because the server thread reads what the test thread sets.
   */
  private volatile String config;
  /**
   * Copy-on-write list, since the server thread appends while the test thread reads.
   */
  private final List<String> queries = new CopyOnWriteArrayList<>();

  @Before
  public void serve() throws Exception {
    server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
    server.createContext("/update.json", exchange -> {
      queries.add(exchange.getRequestURI().getQuery());
      byte[] body = config == null ? new byte[0] : config.getBytes(StandardCharsets.UTF_8);
      // A length of -1 tells HttpServer that no body follows; the 500 makes the checker's read
      // fail, so it only logs.
      exchange.sendResponseHeaders(config == null ? 500 : 200, body.length == 0 ? -1 : body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
  }

  @After
  public void stop() {
    server.stop(0);
  }

  /** Launches the game and waits for its update check to end. */
  private GameActivity launch() throws InterruptedException {
    GameActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    // Finds the checker by the thread name that check gives it, and waits up to 5 s.
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if (thread.getName().equals("UpdateChecker")) {
        thread.join(5000);
      }
    }
    // runOnUiThread posted the dialog to the main looper; idling runs it.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private static Button button(Dialog dialog, int id) {
    return (Button) dialog.findViewById(id);
  }

  @Test
  public void configShowsItsButtonsAndOpensTheirLinks() throws Exception {
    config = "{\"msg\":\"New levels\",\"btn1\":{\"title\":\"Update\",\"action\":\"http://localhost/pond\"},"
        + "\"btn3\":{\"title\":\"Later\"}}";
    GameActivity activity = launch();
    // The query starts with channel and version; the cookie parameter comes after them.
    assertTrue(queries.get(0).contains("channel=official&version=1"));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // A config without force leaves the dialog cancelable.
    assertTrue(shadowOf(dialog).isCancelable());
    assertEquals("Update", button(dialog, R.id.btn1).getText().toString());
    assertEquals("Later", button(dialog, R.id.btn3).getText().toString());
    // With no btn2 in the config, its button and separate2 are hidden.
    assertEquals(View.GONE, button(dialog, R.id.btn2).getVisibility());
    assertEquals(View.GONE, dialog.findViewById(R.id.separate2).getVisibility());

    // Clicking a link action opens it with ACTION_VIEW and dismisses the dialog.
    button(dialog, R.id.btn1).performClick();
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    assertEquals("http://localhost/pond", view.getDataString());
    assertFalse(dialog.isShowing());
  }

  @Test
  public void forcedConfigCannotBeCancelledAndItsCookieGoesWithTheNextCheck() throws Exception {
    config = "{\"msg\":\"Update now\",\"force\":true,\"btn1\":{\"title\":\"Later\",\"action\":\"set-cookie:abc\"}}";
    launch();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // force true makes the dialog impossible to cancel.
    assertFalse(shadowOf(dialog).isCancelable());
    // The set-cookie:abc action stores abc as the cookie.
    button(dialog, R.id.btn1).performClick();

    // A null config makes the second check fail, yet its query still ends with cookie=abc as the
    // last parameter.
    config = null;
    launch();
    assertTrue(queries.get(1).endsWith("cookie=abc"));
  }

  @Test
  public void exitActionFinishesTheGame() throws Exception {
    config = "{\"msg\":\"Too old\",\"btn1\":{\"title\":\"Quit\",\"action\":\"exit\"}}";
    GameActivity activity = launch();
    // The exit action finishes the game activity.
    button(ShadowDialog.getLatestDialog(), R.id.btn1).performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void failedCheckShowsNoDialog() throws Exception {
    // config stays null, so the server answers 500 and no dialog appears.
    launch();
    assertEquals(1, queries.size());
    assertNull(ShadowDialog.getLatestDialog());
  }
}
