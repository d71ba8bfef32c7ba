/*
 * Runs a help desk server on port 8090 beside the backend for each test and checks the support
 * screen's three rows and their links. shown finds a visible fragment of a type in the current
 * activity and fails the test if there is none. chatUser reads the user data the help desk holds
 * under a device id. It returns null while the request fails or the data is absent, so it serves
 * as a wait condition.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import com.cysato.android.CysatoCore;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import helpdesk.HelpDeskServer;
import java.net.URL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The help screen's rows: knowledge base, help desk page, live chat as this user. */
public class HelpTest extends AppTestBase {
    HelpDeskServer helpDesk;

    @Before
    public void startHelpDesk() throws Exception {
        helpDesk = HelpDeskServer.start(8090);
    }

    @After
    public void stopHelpDesk() throws Exception {
        helpDesk.stop();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment f : ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isVisible())
                return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName() + " on the screen");
    }

    /** What the help desk knows of the chat user tagged with this device id, once connected. */
    private static JsonObject chatUser(String deviceId) {
        try {
            return JsonParser.parseString(new String(new URL("http://localhost:8090/operator/messages?appid=local-cysato-app-id&deviceid="
                    + deviceId).openStream().readAllBytes(), "UTF-8")).getAsJsonObject().getAsJsonObject("userdata");
        } catch (Exception notYet) {
            return null;
        }
    }

    @Test
    public void rowsOpenTheirPagesAndTheLiveChatConnectsAsTheUser() {
        // The chat device id is the signed-in user's id with "-1" appended.
        String device = new MojoPrefs(signIn("mia@example.com")).getUserId() + "-1";
        app.tap("row_support");
        app.tap("kbRL");
        assertEquals(MojoPrefs.getSupportUrl(), shadowOf(shown(WebFragment.class).webView).getLastLoadedUrl());
        app.back();
        app.tap("rtRL");
        assertEquals("http://helpdesk.example/", shadowOf(shown(OfferWebFragment.class).webView).getLastLoadedUrl());
        app.back();
        app.tap("lcRL");
        assertTrue(app.current() instanceof CysatoCore);
        // The chat connects in the background, so the test waits until the help desk has the
        // user's data before reading its fields.
        assertTrue(app.waitUntil(() -> chatUser(device) != null, 10000));
        assertEquals("mia", chatUser(device).get("com.cysato.name").getAsString());
        assertEquals("mia@example.com", chatUser(device).get("com.cysato.email").getAsString());
    }

    @Test
    public void helpLinksOpenTheirRow() {
        signIn("noa@example.com");
        // Finishing every activity before each open makes each link start the app afresh after
        // sign-in.
        app.finishAll();
        app.open("http://deals.localhost/knowledge_base");
        shown(WebFragment.class);
        app.finishAll();
        app.open("http://deals.localhost/ticket");
        shown(OfferWebFragment.class);
        app.finishAll();
        app.open("http://deals.localhost/live_chat");
        assertTrue(app.current() instanceof CysatoCore);
    }
}
