/*
 * Opens each toolbar menu entry from the main screen. The wallet opens a dialog, about opens a
 * fragment, and the privacy policy and terms open a web fragment whose last loaded URL must sit
 * under the server's base URL. The terms page is reached through a fragment's own title bar, whose
 * back button returns to that fragment.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import org.junit.Test;

/** The toolbar menu: wallet, about, and the privacy policy and terms pages at the server's addresses. */
public class ToolbarMenuTest extends AppTestBase {

    /** The page the web screen loaded, once it shows (its progress dialog gone). */
    private String page(MainFragmentActivity main) {
        // A dialog still up means the page's progress dialog has not closed yet.
        assertTrue("page loaded", app.dialog() == null);
        WebView web = (WebView) main.getVisibleFragment().getView().findViewById(R.id.webview);
        // The Robolectric shadow keeps the last URL the web view was told to load.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void menuOpensWalletAboutAndTheServersPages() {
        MainFragmentActivity main = signIn("ann@example.com");
        app.menu("action_wallet");
        assertTrue(app.texts().startsWith("Wallet | INR 5.00"));
        app.dialog().dismiss();
        app.menu("action_about");
        assertTrue(main.getVisibleFragment() instanceof AboutFragment);
        app.back();
        app.menu("action_privacy_policy");
        assertEquals(backend.baseUrl() + "web/privacy", page(main));
        app.back();
        // a fragment's own title bar: its menu button pops the same menu up
        app.tap("referTV").tap("subMenuIV").menu("action_tnc");
        assertEquals(backend.baseUrl() + "web/terms", page(main));
        app.tap("backIV");
        // The back arrow returns to the referral screen it was opened from, not to home.
        assertTrue(main.getVisibleFragment() instanceof ReferralFragment);
    }
}
