/*
 * Checks the about screen after sign-in: it waits up to five seconds for the server's text and the
 * version line, then taps rate and checks that a store link built from the app's package name went
 * to the system. After the user leaves and comes back, the share tap must hand the system a
 * chooser whose inner intent carries the invite link with the referral code from MojoPrefs. Both
 * checks read the newest intent the driver recorded.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.galretra.discounts.deals.utils.MojoPrefs;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The about screen: the server's text with the app's version, rate in the store, share the app. */
public class AboutTest extends AppTestBase {

    @Test
    public void aboutShowsServerTextAndVersionThenRatesAndShares() {
        MainFragmentActivity main = signIn("ann@example.com");
        app.tap("referTV").back();
        app.menu("home").tap("row_about");
        assertTrue(app.waitUntil(() -> app.texts().contains("Deals pays you mojos for trying apps and offers.")
                && app.texts().contains("Version 1.0 v1"), 5000));
        app.tap("about_rate");
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                app.external.get(app.external.size() - 1).getDataString());
        app.leaveAndReturn().tap("about_share");
        Intent share = app.external.get(app.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(backend.baseUrl() + "web/invite?code=" + new MojoPrefs(main).getReferralCode(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
