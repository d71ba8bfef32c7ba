/*
 * Drives a live chat session between the app and the help desk's operator: text both ways, a
 * picture picked from a gallery, a voice message, and a picture the operator sends back. The test
 * first gives the device a camera and a gallery that answers image picks, then opens the chat for
 * device "42-1" and alternates between acting as the user through CysatoCore's views and as the
 * operator through the harness's operator and http calls. What the user sends is checked in the
 * help desk's stored conversation through lastFromUser, and what arrives is checked in the local
 * chat store through receivedPicture. Waits poll throughout, because uploads, downloads and status
 * changes finish in the background.
 */
package com.cysato.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class LiveChatTest extends ChatHarness {
  // the user's most recent message of a kind, as the help desk stored it
  static JsonObject lastFromUser(String as) throws Exception {
    // Scans the stored messages in order and overwrites on each match, so the last message of that
    // kind wins; null means none has arrived yet, which the waits rely on.
    JsonObject found = null;
    for(JsonElement m : conversation("42-1").getAsJsonArray("messages"))
      if(m.getAsJsonObject().get("from").getAsString().equals("user") && m.getAsJsonObject().get("as").getAsString().equals(as))
        found = m.getAsJsonObject();
    return found;
  }

  // the stored state and attributes of the picture the operator sent
  static String receivedPicture(CysatoCore core) {
    // Keeps the last image row sent by APP and joins its _context and _attributes into one string,
    // so a wait can test the state with startsWith and the attributes with contains; null while no
    // such row exists. The cursor is closed before returning.
    String found = null;
    Cursor c = core.chatSession.queryAll();
    while(c.moveToNext())
      if("image".equals(c.getString(c.getColumnIndex("_subtype"))) && APP.equals(c.getString(c.getColumnIndex("_sender"))))
        found = c.getString(c.getColumnIndex("_context")) + c.getString(c.getColumnIndex("_attributes"));
    c.close();
    return found;
  }

  /**
   * The one test runs the whole chat in order, because each step relies on the session and
   * messages of the ones before it.
   */
  @Test
  public void chatsWithTheOperatorInTextPictureAndVoice() throws Exception {
    // the device's part: a camera, and a gallery app that answers the picker
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
    shadowOf(pm).addActivityIfNotPresent(gallery);
    IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
    pick.addCategory(Intent.CATEGORY_DEFAULT);
    pick.addDataType("image/*");
    shadowOf(pm).addIntentFilterForActivity(gallery, pick);

    // The send button turning enabled is the sign that the session is connected.
    CysatoCore core = open(chatIntent("42-1"));
    await("connected", () -> core.sendButton.isEnabled());
    await("operator online notice", () -> "Ann from Deals support is here: ask away!".equals(core.messagingView.getText().toString()));

    // The operator switches to offline through the harness; the app must show an away notice and
    // add "(away)" to its title.
    operator("status", "appid=" + APP + "&status=offline");
    await("operator away notice", () -> core.messagingView.getText().toString().startsWith("Support is away right now"));
    assertEquals("Deals support (away)", core.getTitle().toString());

    core.inputField.setText("Where is my recharge?");
    core.sendButton.performClick();
    await("text stored by the help desk", () -> lastFromUser("text") != null);
    assertEquals("Where is my recharge?", lastFromUser("text").get("body").getAsString());

    // The delivered flag in the help desk's reply shows the message was handed to this device; the
    // row then shows the sender's name, a colon and the body.
    JsonObject reply = operator("message", "appid=" + APP + "&deviceid=42-1&body=It+went+out+today.");
    assertTrue(reply.get("delivered").getAsBoolean());
    await("operator reply shown", () -> rows(core).contains("Ann: It went out today."));

    // a picture from the gallery
    File png = File.createTempFile("pick", ".png");
    // A 40 by 30 PNG written to a temp file is what the gallery hands back; its exact bytes are
    // later compared with the stored upload.
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
    // Menu item 4 opens a dialog listing picture sources; its first entry must start an
    // ACTION_GET_CONTENT request for a result.
    core.onOptionsItemSelected(new RoboMenuItem(4));
    Dialog pictures = ShadowDialog.getLatestDialog();
    ListView sources = (ListView) ((ViewGroup) pictures.findViewById(android.R.id.content)).getChildAt(0);
    sources.performItemClick(null, 0, 0);
    ShadowActivity.IntentForResult picker = shadowOf(core).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
    // The result goes straight back to the chat activity as the gallery's answer, with the temp
    // file's Uri as data.
    shadowOf(core).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    await("picture uploaded", () -> lastFromUser("image") != null);
    // The stored image message's body is a path on the help desk; fetching it must return the
    // picked file byte for byte.
    assertArrayEquals(Files.readAllBytes(png.toPath()), http("GET", lastFromUser("image").get("body").getAsString(), null));

    // a voice message, handed on as the recorder dialog does
    File voice = core.chatSession.audioFile(null);
    // The file from audioFile(null) gets fixed bytes, and sendAudio is called directly, so no
    // recording runs.
    Files.write(voice.toPath(), "3gpp voice bytes".getBytes());
    core.chatSession.sendAudio(Uri.fromFile(voice), voice);
    await("voice uploaded", () -> lastFromUser("audio") != null);
    assertArrayEquals("3gpp voice bytes".getBytes(), http("GET", lastFromUser("audio").get("body").getAsString(), null));

    // the operator sends a picture back: it shows with a Download button, then View
    http("POST", "/operator/message?appid=" + APP + "&deviceid=42-1&as=image", Files.readAllBytes(png.toPath()));
    // waiting on the store first: a row drawn before its thumbnail is in asks for it again
    await("its thumbnail fetched", () -> receivedPicture(core) != null && receivedPicture(core).contains("thumbavailable"));
    await("received picture row", () -> rows(core).contains("image:Download"));
    int row = rows(core).indexOf("image:Download");
    // getView with a null convertView builds the row afresh on each poll, so the wait sees the
    // thumbnail as soon as the adapter binds it; thumbId and goId name the row's thumbnail and its
    // action button.
    await("its thumbnail shown", () -> ((ImageView) core.cursorAdapter.getView(row, null, core.messageList).findViewById(core.thumbId)).getDrawable() != null);
    core.cursorAdapter.getView(row, null, core.messageList).findViewById(core.goId).performClick();
    // After the Download tap, the picture's stored state must begin with "delivered".
    await("received picture downloaded", () -> receivedPicture(core).startsWith("delivered"));
    // the help desk stamps in whole seconds, so rows of the same second may come in either order
    await("all rows", () -> {
      // Two image rows show View (the one sent and the one downloaded) and the voice row shows
      // Play; sorting the rows first removes any dependence on their order.
      List<String> shown = rows(core);
      Collections.sort(shown);
      return shown.equals(Arrays.asList("Ann: It went out today.", "Me: Where is my recharge?", "audio:Play", "image:View", "image:View"));
    });
  }
}
