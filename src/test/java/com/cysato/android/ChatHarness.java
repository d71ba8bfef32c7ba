// Test helpers: the help desk stand-in in-process, bounded waits that run the main looper, operator calls, the chat's rows.
package com.cysato.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import helpdesk.HelpDeskServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Each test gets a fresh server on port 8090 and at most one chat activity; both are torn down
 * after the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class ChatHarness {
  /**
   * App id shared by the chat intents and the operator queries; one test replaces it with an id
   * the server does not know.
   */
  static final String APP = "local-cysato-app-id";
  /**
   * Same address as ServerSetting's default, which the chat uses here, so the server must listen
   * on port 8090.
   */
  static final String BASE = "http://localhost:8090";
  /**
   * Tests may stop it, set it to null or replace it, so stop checks for null.
   */
  HelpDeskServer server;
  ActivityController<CysatoCore> chat;

  @Before
  public void start() throws Exception {
    server = startServer();
  }

  @After
  public void stop() throws Exception {
    // The activity is torn down before the server stops.
    if(chat != null)
      chat.pause().stop().destroy();
    if(server != null)
      server.stop();
  }

  static HelpDeskServer startServer() throws Exception {
    // The port must match BASE.
    return HelpDeskServer.start(8090);
  }

  CysatoCore open(Intent intent) {
    // setup runs create, start, resume and visible, so the chat is on screen before the test looks
    // at it.
    chat = Robolectric.buildActivity(CysatoCore.class, intent).setup();
    return chat.get();
  }

  interface Check {
    boolean ok() throws Exception;
  }

  // polls for up to 10 s, advancing the main looper's clock 10 ms a round so posted work runs
  static void await(String what, Check done) throws Exception {
    // Measured in wall time, because idleFor moves only the looper's fake clock.
    long end = System.currentTimeMillis() + 10000;
    while(!done.ok()) {
      if(System.currentTimeMillis() > end)
        fail("timed out waiting for " + what);
      // Without this, work posted to the main looper, such as UI updates from socket callbacks,
      // would never run.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      // The real sleep gives the server and socket threads time to act.
      Thread.sleep(10);
    }
  }

  static byte[] http(String method, String pathAndQuery, byte[] body) throws Exception {
    // A full URL is used as given; a path is appended to BASE.
    HttpURLConnection c = (HttpURLConnection) new URL(pathAndQuery.startsWith("http") ? pathAndQuery : BASE + pathAndQuery).openConnection();
    c.setRequestMethod(method);
    if(body != null) {
      c.setDoOutput(true);
      // A POST without a query string is sent as a form; a POST with a query, or any other method
      // with a body, is sent as raw bytes.
      c.setRequestProperty("Content-Type", method.equals("POST") && pathAndQuery.indexOf('?') < 0 ? "application/x-www-form-urlencoded" : "application/octet-stream");
      try(OutputStream os = c.getOutputStream()) {
        os.write(body);
      }
    }
    // Any status but 200 gives null instead of an exception, so callers test for null.
    if(c.getResponseCode() != 200)
      return null;
    try(InputStream is = c.getInputStream()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      is.transferTo(out);
      return out.toByteArray();
    }
  }

  static JsonObject operator(String call, String form) throws Exception {
    // form is a url-encoded body such as appid=...&deviceid=7-2&body=Your+payout+is+on+its+way.
    byte[] b = http("POST", "/operator/" + call, form.getBytes("UTF-8"));
    // null when the server did not answer 200.
    return b == null ? null : JsonParser.parseString(new String(b, "UTF-8")).getAsJsonObject();
  }

  static JsonObject conversation(String deviceId) throws Exception {
    // A GET without a body, so the request carries no Content-Type.
    byte[] b = http("GET", "/operator/messages?appid=" + APP + "&deviceid=" + deviceId, null);
    return b == null ? null : JsonParser.parseString(new String(b, "UTF-8")).getAsJsonObject();
  }

  static Intent chatIntent(String deviceId) {
    // Tests override one extra by putting the same key again, as with an unknown app id.
    return new Intent(RuntimeEnvironment.getApplication(), CysatoCore.class)
        .putExtra("com.cysato.android.KEY_APPID", APP)
        .putExtra("com.cysato.android.KEY_NAME", "Sam")
        .putExtra("com.cysato.android.KEY_EMAIL", "sam@example.com")
        .putExtra("com.cysato.android.KEY_DEVICEID", deviceId)
        .putExtra("com.cysato.android.KEY_TITLE", "Support");
  }

  // each row of the chat list as it shows: a text row's text, or an attachment's kind and its button
  static List<String> rows(CysatoCore core) {
    List<String> rows = new ArrayList<>();
    // A chat with no adapter yet gives an empty list.
    for(int i = 0; core.cursorAdapter != null && i < core.cursorAdapter.getCount(); i++) {
      // getView builds a new row view for position i; the cursor is then moved to i again so the
      // subtype read next belongs to that row.
      View v = core.cursorAdapter.getView(i, null, core.messageList);
      Cursor c = core.cursorAdapter.getCursor();
      c.moveToPosition(i);
      String source = c.getString(c.getColumnIndex("_subtype"));
      TextView body = (TextView) v.findViewById(core.contentId);
      Button go = (Button) v.findViewById(core.goId);
      // text and url rows give their body text, such as "Ann: Your payout is on its way."; any
      // other subtype gives subtype:button, such as "audio:Download".
      rows.add("text".equals(source) || "url".equals(source) ? body.getText().toString() : source + ":" + go.getText());
    }
    return rows;
  }
}
