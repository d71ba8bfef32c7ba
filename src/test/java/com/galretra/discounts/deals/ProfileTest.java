/*
 * Robolectric tests drive the profile screen through the `app` helper and the local `backend`
 * inherited from AppTestBase, then check results by waiting on labels, toasts, saved preferences
 * or recorded outgoing intents. Most tests sign in and open the profile through openProfile. The
 * referrer test signs in as two users in a row, so it clears the stored login between them.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;
import com.galretra.discounts.deals.utils.MojoPrefs;
import java.io.InputStream;
import java.net.URL;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile screen. */
public class ProfileTest extends AppTestBase {

    /** Signs in and opens the profile from the drawer's header. */
    private void openProfile(String email) {
        signIn(email);
        app.tap("userDetailsRL");
        // Waits up to ten seconds for the "Change Password" text, so callers start from a fully
        // shown profile.
        assertTrue(app.waitUntil(() -> app.texts().contains("Change Password"), 10000));
    }

    private String label(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void nameAgeAndCameraPictureAreSaved() throws Exception {
        openProfile("ann@example.com");
        app.tap("nameFL").type("nameET", "Ann Lee").key("nameET", KeyEvent.KEYCODE_ENTER);
        assertTrue(app.waitUntil(() -> label("nameTV").equals("Ann Lee"), 5000));
        app.tap("ageTR").type("ageET", "31").key("ageET", KeyEvent.KEYCODE_ENTER);
        assertTrue(app.waitUntil(() -> label("ageTV").equals("31"), 5000));

        app.tap("userIV").tap("btChange").tap("btCam").answerPicture();
        MojoPrefs prefs = new MojoPrefs(app.current());
        // A URL under the backend's pic/ path shows that the upload finished and its address was
        // stored.
        assertTrue(app.waitUntil(() -> prefs.getProfileImage().startsWith(backend.baseUrl() + "pic/"), 5000));
        try (InputStream in = new URL(prefs.getProfileImage()).openStream()) {
            byte[] head = in.readNBytes(2);
            // The first two bytes are joined big-endian, for example 0xFF and 0xD8 give 0xFF00 |
            // 0xD8 = 0xFFD8, the JPEG start marker; masking with 0xFF turns a signed byte such as
            // -1 into 255.
            assertEquals("a JPEG", 0xFFD8, (head[0] & 0xFF) << 8 | head[1] & 0xFF);
        }
    }

    @Test
    public void galleryPictureIsUploaded() {
        openProfile("ann@example.com");
        app.tap("userIV").tap("btChange").tap("btGal").answerPicture();
        assertTrue(app.waitUntil(() -> new MojoPrefs(app.current()).getProfileImage().startsWith(backend.baseUrl() + "pic/"), 5000));
    }

    @Test
    public void passwordNeedsBothFieldsAndTheRightOldOne() {
        openProfile("ann@example.com");
        // secure mode on sets the first password
        app.tap("secureModeTR").tap("btChange").tap("btChange").type("etnewPass", "pass1").tap("btChange");
        assertTrue(app.waitUntil(() -> ShadowToast.showedToast("Secure mode is on: payouts now ask for your password."), 5000));

        app.tap("passwordTR").type("etnewPass", "pass2").tap("btChange");
        // No wait is needed here, because the missing old password is reported as the latest toast
        // as soon as the button is tapped.
        assertEquals("All fields are required.", ShadowToast.getTextOfLatestToast());
        app.type("etoldPass", "wrong").tap("btChange");
        assertTrue(app.waitUntil(() -> ShadowToast.showedToast("Your old password is wrong."), 5000));
        // A freshly opened password dialog is used to reach the forgot-password link.
        app.tap("passwordTR").tap("tvForgotPwd").tap("btChange");
        assertTrue(app.waitUntil(() -> ShadowToast.showedToast("We have sent password reset steps to ann@example.com."), 5000));
    }

    @Test
    public void referrerIsAddedOnceWithAFriendsCode() {
        signIn("bob@example.com");
        // Bob's code is read while his session is still active.
        String bobsCode = new MojoPrefs(app.current()).getReferralCode();
        app.finishAll();
        // Clearing the "Login" preferences ends Bob's session, so Ann signs in as a separate user.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().clear().commit();
        signIn("ann@example.com");
        app.tap("referTV").back().tap("userDetailsRL");
        app.tap("referrerTV").tapText("Add Referrer").tap("btChange");
        // A blank submission must leave the button enabled so that a code can still be typed.
        assertTrue("an empty code can be corrected", app.view("btChange").isEnabled());
        app.type("etoldPass", "NOSUCH").tap("btChange");
        assertTrue(app.waitUntil(() -> ShadowToast.showedToast("This referral code is not valid."), 5000));
        app.tap("referrerTV").tapText("Add Referrer").type("etoldPass", bobsCode).tap("btChange");
        assertTrue(app.waitUntil(() -> ShadowToast.showedToast("Your referrer is added."), 5000));
        app.tap("referrerTV");
        assertTrue(app.texts().contains("Referrer Added"));
        app.tap("33334");
        // The newest recorded outgoing intent carries the actual share intent under EXTRA_INTENT.
        Intent share = app.external.get(app.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link holds Ann's own code, not the referrer's.
        assertEquals("the share icon shares the code", backend.baseUrl() + "web/invite?code=" + new MojoPrefs(app.current()).getReferralCode(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
