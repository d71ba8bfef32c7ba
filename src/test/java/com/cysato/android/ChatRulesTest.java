/*
 * Robolectric tests of the chat's behaviour against the local help desk server: reconnecting after
 * the server drops, an idle chat returning for a waiting operator message, text queued before the
 * first connect, an unknown app id, repeated frames and audio duration display, and the attachment
 * picker with pictures off. Each test moves time by advancing the main looper's clock and checks
 * results through the server's operator calls or the chat's rows. Every test uses its own device
 * id, so conversations on the server never mix.
 */
package com.cysato.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class ChatRulesTest extends ChatHarness {
  /**
   * A failed request gives false, so await keeps polling instead of failing at once.
   */
  static boolean userSent(String deviceId, String text) throws Exception {
    if(conversation(deviceId) == null)
      return false;
    for(JsonElement m : conversation(deviceId).getAsJsonArray("messages"))
      if(m.getAsJsonObject().get("body").getAsString().equals(text))
        return true;
    return false;
  }

  /**
   * Runs work due within d on the main looper's fake clock; unlike await it does not wait or check
   * anything.
   */
  static void advance(Duration d) {
    shadowOf(Looper.getMainLooper()).idleFor(d);
  }

  @Test
  public void retriesAfterTheServerDrops() throws Exception {
    CysatoCore core = open(chatIntent("7-1"));
    await("connected", () -> core.sendButton.isEnabled());
    // Stopping the server drops the socket, which the chat shows by disabling send.
    server.stop();
    await("disconnected", () -> !core.sendButton.isEnabled());
    server = startServer();
    // Advances the looper clock so that a scheduled reconnect can run.
    advance(Duration.ofSeconds(30));
    await("connected again", () -> core.sendButton.isEnabled());
    core.chatSession.sendText("Back again");
    await("text reaches the new server", () -> userSent("7-1", "Back again"));
  }

  @Test
  public void idleChatComesBackForAWaitingOperatorMessage() throws Exception {
    CysatoCore core = open(chatIntent("7-2"));
    await("connected", () -> core.sendButton.isEnabled());
    // Feeds an idle stat frame straight into the session, as if the server had sent it.
    core.chatSession.handleServerMessage("{\"type\":\"stat\",\"value\":\"idle\"}");
    await("chat closed", () -> !conversation("7-2").get("online").getAsBoolean());
    // delivered false means the operator message waits on the server because the chat is offline.
    assertFalse(operator("message", "appid=" + APP + "&deviceid=7-2&body=Your+payout+is+on+its+way.").get("delivered").getAsBoolean());
    // the idle poll finds the pending message; the tokenless reconnect is told to reload, then connects afresh
    advance(Duration.ofSeconds(30));
    await("told to reload", () -> core.chatSession.reloading);
    advance(Duration.ofSeconds(10));
    await("waiting message shown", () -> rows(core).contains("Ann: Your payout is on its way."));
  }

  @Test
  public void textTypedBeforeTheServerAnswersGoesOutOnConnect() throws Exception {
    server.stop();
    // Nulled so the first connect fails and stop skips this server if the test fails early.
    server = null;
    CysatoCore core = open(chatIntent("7-3"));
    await("connect error notice", () -> core.connectErrorText.equals(core.messagingView.getText().toString()));
    // Sent while disconnected; the test expects it to go out once the server answers.
    core.chatSession.sendText("Typed while offline");
    server = startServer();
    advance(Duration.ofSeconds(30));
    await("queued text delivered", () -> userSent("7-3", "Typed while offline"));
  }

  @Test
  public void unknownAppIsToldTheChatIsUnavailable() throws Exception {
    // Putting KEY_APPID again replaces APP with an id the server does not know.
    CysatoCore core = open(chatIntent("7-4").putExtra("com.cysato.android.KEY_APPID", "no-such-app"));
    await("unavailable notice", () -> core.unavailableText.equals(core.messagingView.getText().toString()));
    assertFalse(core.sendButton.isEnabled());
  }

  @Test
  public void repeatedFrameShowsOnceAndAudioDurationIsShortened() throws Exception {
    CysatoCore core = open(chatIntent("7-5"));
    await("connected", () -> core.sendButton.isEnabled());
    // One rid sent twice below; the duration 00:00:07.5 is expected to show as 00:07.
    String frame = "{\"type\":\"msg\",\"rid\":\"" + UUID.randomUUID() + "\",\"from\":\"Ann\",\"sender\":\"" + APP + "\",\"body\":\"note\",\"as\":\"audio\","
        + "\"url\":\"" + BASE + "/upload/none\",\"size\":10,\"format\":\"audio/3gpp\",\"duration\":\"00:00:07.5\"}";
    core.chatSession.handleServerMessage(frame);
    core.chatSession.handleServerMessage(frame);
    await("audio row", () -> rows(core).contains("audio:Download"));
    // The second copy of the frame adds no row.
    assertEquals(1, Collections.frequency(rows(core), "audio:Download"));
    int row = rows(core).indexOf("audio:Download");
    // Hours and the fraction are dropped: 00:00:07.5 shows as 00:07.
    assertEquals("00:07", ((TextView) core.cursorAdapter.getView(row, null, core.messageList).findViewById(core.detailId)).getText().toString());
  }

  @Test
  public void withPicturesOffTheOnlyAttachmentIsVoice() throws Exception {
    CysatoCore core = open(chatIntent("7-6").putExtra("com.cysato.android.KEY_DISABLE_SEND_PICTURE", true));
    // With pictures disabled, menu item 4 must open the voice picker directly, as the dialog title
    // shows.
    core.onOptionsItemSelected(new RoboMenuItem(4));
    assertEquals("Send a voice message:", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
  }
}
