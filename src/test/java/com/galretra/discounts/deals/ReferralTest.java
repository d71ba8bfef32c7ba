/*
 * Installs two apps that accept a text share, signs in, and opens the referral screen from the
 * refer bar. The test checks that the screen shows the server's invite link carrying the stored
 * referral code, that it hands that link to the tapped app, and that it copies the link on a long
 * press.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import com.galretra.discounts.deals.utils.MojoPrefs;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The referral screen from the refer bar: the stats, the apps that take a text share, the link. */
public class ReferralTest extends AppTestBase {

    @Test
    public void sharesTheReferralLinkToTheTappedAppAndCopiesIt() {
        app.installShareApp("com.example.chat", "Chat").installShareApp("com.example.mail", "Mail");
        signIn("ann@example.com");
        String link = backend.baseUrl() + "web/invite?code=" + new MojoPrefs(app.current()).getReferralCode();
        app.tap("referTV");
        assertTrue(app.waitUntil(() -> app.texts().contains(link), 5000));
        assertTrue(app.texts().contains("Invite friends and earn 50 mojos") && app.texts().contains("Chat | Mail"));

        // Index 1 is the second grid entry, matching the order "Chat | Mail", so the intent must
        // name the Mail package.
        app.tapItem("shareGrid", 1);
        Intent sent = app.external.get(app.external.size() - 1);
        assertEquals("com.example.mail", sent.getComponent().getPackageName());
        assertEquals("Join me and earn rewards: " + link, sent.getStringExtra(Intent.EXTRA_TEXT));

        // A long press on the link puts it on the system clipboard as the first item of the
        // primary clip.
        app.longTap("referralUrlTV");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
