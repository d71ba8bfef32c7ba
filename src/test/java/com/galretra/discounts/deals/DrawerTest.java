/*
 * Signs in, opens the navigation drawer from the home menu item, and checks several things: the
 * header texts, the screen each row leads to, the coupon box's three answers and the logout
 * confirmation. openDrawer waits until the drawer reports itself open, since the taps that follow
 * need it shown.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galretra.discounts.deals.utils.MojoPrefs;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The drawer: the user's header, its rows, the coupon box, logout and the copyright line. */
public class DrawerTest extends AppTestBase {

    private void openDrawer(MainFragmentActivity main) {
        app.menu("home");
        assertTrue("drawer open", app.waitUntil(main.navigationDrawerFragment::isDrawerOpen, 5000));
    }

    @Test
    public void headerAndRowsOpenTheirScreens() {
        MainFragmentActivity main = signIn("ann@example.com");
        openDrawer(main);
        assertTrue(app.waitUntil(() -> app.texts().contains("ann | ann@example.com | Tasks | Payout | History | Support | About Us"), 5000));
        String[][] rows = {{"userDetailsRL", "ProfileSettingsFragment"}, {"row_history", "HistoryFragment"},
            {"row_support", "HelpFragment"}, {"row_about", "AboutFragment"}, {"copyright", "AboutFragment"},
            {"row_task", "HomeFragment"}};
        // A row tap closes the drawer, so it is reopened before the next row. The visible fragment
        // is checked right after the tap, and the close is awaited after that.
        for (String[] row : rows) {
            if (!main.navigationDrawerFragment.isDrawerOpen())
                openDrawer(main);
            app.tap(row[0]);
            assertEquals(row[0], row[1], main.getVisibleFragment().getClass().getSimpleName());
            assertTrue(row[0], app.waitUntil(() -> !main.navigationDrawerFragment.isDrawerOpen(), 5000));
        }
        // row_payout is kept out of the table because its result is checked by the texts it shows,
        // not by the visible fragment.
        openDrawer(main);
        app.tap("row_payout");
        assertTrue(app.texts().startsWith("Wallet | INR 5.00"));
    }

    @Test
    public void couponCodeIsCheckedByTheServer() {
        signIn("ann@example.com");
        openDrawer((MainFragmentActivity) app.current());
        app.tap("couponEnter");
        // An empty box is refused at once with a toast; NOPE and WELCOME10 are expected to be
        // refused and accepted by the backend.
        assertEquals("Please enter a coupon code.", ShadowToast.getTextOfLatestToast());
        app.type("couponET", "NOPE").tap("couponEnter");
        assertEquals("This coupon code is not valid.", ShadowToast.getTextOfLatestToast());
        app.type("couponET", "WELCOME10").tap("couponEnter");
        assertEquals("Coupon applied: 10 mojos added.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksThenReturnsToLogin() {
        signIn("ann@example.com");
        openDrawer((MainFragmentActivity) app.current());
        app.tap("logoutIV");
        assertTrue(app.texts().contains("Do you want to log out?"));
        app.tap("btCancel");
        assertTrue(app.current() instanceof MainFragmentActivity);
        // btCancel keeps the main screen and btChange confirms, after which the saved email is
        // cleared.
        app.tap("logoutIV").tap("btChange");
        assertTrue(app.waitFor(LoginActivity.class, 5000));
        assertEquals("", new MojoPrefs(app.current()).getEmail());
    }
}
