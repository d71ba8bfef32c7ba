/*
 * Signs in, then posts to the backend as the install tracker and the wallet would. This gives the
 * user completed offers and a recharge payout, and the test checks how the history screen lists
 * them. The second test reaches the payouts tab through a link on an empty history. It then
 * expects the tab to load the new data when it is chosen again.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galretra.discounts.deals.utils.MojoPrefs;
import java.io.IOException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The history screen's earnings and payouts tabs, and the report of a missing recharge. */
public class HistoryTest extends AppTestBase {

    @Before
    public void newProcess() {
        // the lists the screen caches live as long as the app's process
        MojoPrefs.appList.clear();
        MojoPrefs.selectedApps.clear();
    }

    /** Offers completed and a recharge paid, as the install tracker and the wallet send them to the server. */
    private void earnAndRecharge(String email) throws IOException {
        app.post("mojo/changeStatus.json", "campId=c101&status=complete");
        app.post("mojo/changeStatus.json", "campId=c102&status=complete");
        app.post("oauth2/token", "email=" + email);
        app.post("oauth2/v1/userinfo", "access_token=$access_token");
        app.post("mojo/payout.json", "pay_mode=recharge&mobile=9876543210&operator=1&amount=10&emailVerified=" + email + "&mailVerifedCode=$id");
    }

    @Test
    public void showsEarningsNewestFirstAndPayoutsAndReportsAMissingRecharge() throws Exception {
        signIn("hana@example.com");
        earnAndRecharge("hana@example.com");
        app.tap("row_history");
        // Matches one separator with its timestamp between: two-digit day and month, four-digit
        // year, and a 12-hour time with AM or PM.
        String date = " \\| \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M \\| ";
        // Earnings are expected newest first: Cricket Live (c102) then Quick Notes (c101), posted
        // in that order's reverse, above the sign-up bonus.
        assertTrue(app.texts(), app.texts().matches(".*Cricket Live \\| 40" + date + "Quick Notes \\| 30" + date + "Sign-up bonus \\| 50" + date + ".*"));
        app.tap("tabPayout");
        assertTrue(app.texts().contains("recharge 9876543210 | INR 10 | "));
        // The first row's report link opens a form with that payout's number and amount; the
        // form's own reportTV then sends the report.
        app.tapNth("reportTV", 0);
        assertTrue(app.texts().contains("Phone number :  9876543210 | Amount :  INR 10"));
        app.tap("reportTV");
        assertTrue(app.waitUntil(() -> app.texts().matches(".*Thanks, we will check recharge #\\d+ to 9876543210\\..*"), 5000));
    }

    @Test
    public void payoutHistoryLinkOnEmptyHistorySaysNoDataThenShowsTheNextLoad() throws Exception {
        signIn("ivan@example.com");
        app.finishAll();
        app.open("http://deals.localhost/payout_history");
        assertTrue(app.waitUntil(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the link, the payouts tab is disabled and the earnings tab enabled.
        assertTrue(!app.view("tabPayout").isEnabled() && app.view("tabEarning").isEnabled());
        earnAndRecharge("ivan@example.com");
        // Switching to earnings and back is what makes the payouts tab load again after the data
        // was added.
        app.tap("tabEarning");
        app.tap("tabPayout");
        assertTrue(app.waitUntil(() -> app.texts().contains("recharge 9876543210"), 5000));
    }
}
