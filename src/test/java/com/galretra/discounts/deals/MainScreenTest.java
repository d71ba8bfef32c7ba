/*
 * Signs in and drives the main screen: the home pager, the version prompt, the FAB mini-menu, the
 * refer bar and Back handling. backend.release sets the version the server reports and whether
 * updating is forced, before sign-in so the delayed check sees it. The session test restarts the
 * backend on the same port, so its sessions are gone. It then sends the status broadcast so that
 * the app checks its session.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import backend.BackendServer;
import com.galretra.discounts.deals.utils.MojoPrefs;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main screen: home pager, session check, delayed version check, FAB mini-menu, refer bar, Back. */
public class MainScreenTest extends AppTestBase {

    private boolean shown(String id) {
        return app.view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void homePagerChecksSessionAndVersionAndOpensFabMenuAndReferBar() {
        backend.release(2, false);
        MainFragmentActivity main = signIn("ann@example.com");
        assertTrue(main.getVisibleFragment() instanceof HomeFragment);
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) main.findViewById(R.id.tabs);
        // The tab count is awaited because the tabs are added after the screen opens.
        assertTrue(app.waitUntil(() -> tabs.getTabCount() == 2, 5000));
        assertEquals("NEW | IN PROGRESS", tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
        assertEquals("INR 5.00", new MojoPrefs(main).getUserBalance());
        // about 4 s later: location, then the version check finds version 2
        assertTrue(app.waitUntil(() -> app.texts().contains("A new version of the app is available. Update now?"), 10000));
        app.tap("btCancel");
        assertTrue(app.dialog() == null);

        app.tap("fab");
        assertTrue(shown("fab1") && shown("fab2"));
        app.tap("fab");
        assertFalse(shown("fab1") || shown("fab2"));
        // settle gives the menu time after closing before it is opened again and its first button
        // tapped.
        app.settle(1000).tap("fab").tap("fab1");
        assertTrue(app.texts().startsWith("Wallet | INR 5.00"));

        // The wallet dialog from fab1 is dismissed so referTV on the screen below can be tapped.
        app.dialog().dismiss();
        app.tap("referTV");
        assertTrue(main.getVisibleFragment() instanceof ReferralFragment);
    }

    @Test
    public void forcedUpdateBlocksUntilTheStoreOpens() {
        backend.release(2, true);
        signIn("ann@example.com");
        assertTrue(app.waitUntil(() -> app.texts().contains("Please update to continue."), 10000));
        assertFalse(shadowOf(app.dialog()).isCancelable());
        app.tap("btChange");
        // The latest intent sent outside the app must be the store page for this package.
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                app.external.get(app.external.size() - 1).getDataString());
        // each later return to the main screen asks again
        app.leaveAndReturn();
        assertTrue(app.texts().contains("Please update to continue."));
    }

    @Test
    public void balanceOverTenOpensRechargeInsteadOfWallet() {
        signIn("ann@example.com");
        // WELCOME10 then FESTIVE50 raise the balance from INR 5.00 to INR 11.00, over ten. The app
        // is then started again before the FAB is used.
        app.menu("home").type("couponET", "WELCOME10").tap("couponEnter").type("couponET", "FESTIVE50").tap("couponEnter");
        app.finishAll();
        app.launch(null);
        app.waitFor(MainFragmentActivity.class, 10000);
        app.settle(1000).tap("fab").tap("fab1");
        assertTrue(app.texts().startsWith("Recharge  INR 11.00"));
    }

    @Test
    public void expiredSessionSendsTheUserToLogin() throws Exception {
        signIn("ann@example.com");
        // the server restarts and forgets its sessions; a push makes the app check its session
        backend.stop();
        backend = BackendServer.start(8089);
        Intent push = new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".UPDATE_STATUS");
        // com.parse.Data carries the push's JSON payload in the broadcast extras.
        RuntimeEnvironment.getApplication().sendBroadcast(push.putExtra("com.parse.Data", "{\"adstuck_val\":\"Hello\"}"));
        assertTrue(app.waitUntil(() -> app.texts().contains("Your session has expired"), 10000));
        app.tap("btChange");
        assertTrue(app.waitFor(LoginActivity.class, 5000));
    }

    @Test
    public void backClosesDrawerThenStepsBackThenAsksToExit() {
        MainFragmentActivity main = signIn("ann@example.com");
        app.menu("home");
        assertTrue(app.waitUntil(main.navigationDrawerFragment::isDrawerOpen, 5000));
        app.back();
        assertTrue(app.waitUntil(() -> !main.navigationDrawerFragment.isDrawerOpen(), 5000));
        app.tap("referTV").back();
        assertTrue(main.getVisibleFragment() instanceof HomeFragment);
        app.back();
        assertTrue(app.texts().contains("Do you want to exit Deals?"));
        // Cancel keeps the app open, so a second Back asks again and btChange confirms the exit.
        app.tap("btCancel").back().tap("btChange");
        assertTrue(main.isFinishing());
    }
}
