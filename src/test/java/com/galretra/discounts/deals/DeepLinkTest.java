/*
 * Drives SplashScreen with view intents or extras and checks which screen the app sets up next.
 * The first test goes through the real sign-in and waits for a WebFragment. The table test skips
 * sign-in: it creates SplashScreen directly for each row and reads the choice back from the
 * ScreenFactory singleton and from statics on the screens. Those statics outlive a row, so each
 * row resets them first and the test resets them again at the end.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import com.galretra.discounts.deals.utils.CleanupFragment;
import com.galretra.discounts.deals.utils.ScreenFactory;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A link to the app, or a notification's extras, opens its screen once the user is signed in. */
public class DeepLinkTest extends AppTestBase {

    @Test
    public void knowledgeBaseLinkOpensItAfterSignIn() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://deals.localhost/knowledge_base"));
        // setClassName sends the view intent to SplashScreen explicitly instead of leaving it to
        // intent resolution.
        app.launch(link.setClassName(RuntimeEnvironment.getApplication(), SplashScreen.class.getName()));
        assertTrue("account chooser", app.waitUntil(app::hasPendingRequest, 10000));
        app.pickAccount("ann@example.com");
        app.tap("btSignin");
        assertTrue(app.waitUntil(() -> app.current() instanceof MainFragmentActivity
                && ((MainFragmentActivity) app.current()).getVisibleFragment() instanceof WebFragment, 10000));
    }

    @Test
    public void eachLinkTypeAndExtraPicksItsScreen() {
        String[][] table = {
            {"task", "HomeFragment 0"}, {"offerwall", "HomeFragment 0"}, {"recharge", "HomeFragment 2"},
            {"account", "ProfileSettingsFragment"}, {"history", "HistoryFragment earnings"},
            {"payout_history", "HistoryFragment payouts"}, {"offer/c103", "campaign c103"},
            {"knowledge_base", "HelpFragment 1"}, {"ticket", "HelpFragment 2"}, {"live_chat", "HelpFragment 3"},
            {"retention_inprogress", "RetentionHistoryFragment in progress"},
            {"retention_completed", "RetentionHistoryFragment completed"}, {"spl_offerwall/14", "TaskFragment 14"},
            {"payout", "HomeFragment 3"}, {"missing_mojo", "ReportMissingFragment"}, {"referral", "HomeFragment 1"},
            {"settings", "ProfileSettingsFragment"}, {"http://example.com/history", "home"},
            {"extra campId=c101", "campaign c101"}, {"extra deepLinkUrl=http://deals.localhost/settings", "ProfileSettingsFragment"},
        };
        for (String[] row : table) {
            ScreenFactory.getInstance().setScreenType(0);
            MainFragmentActivity.showHomeFragment = false;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class);
            // For "extra campId=c101", substring(6, indexOf('=')) gives "campId" and the text
            // after '=' gives "c101"; such an intent has no action or data.
            if (row[0].startsWith("extra "))
                intent.putExtra(row[0].substring(6, row[0].indexOf('=')), row[0].substring(row[0].indexOf('=') + 1));
            else
                intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(row[0].startsWith("http") ? row[0] : "http://deals.localhost/" + row[0]));
            // Only create() runs, so only the routing done in onCreate is exercised.
            Robolectric.buildActivity(SplashScreen.class, intent).create();
            assertEquals(row[0], row[1], screen(ScreenFactory.getInstance().createScreen(null)));
        }
        // what the links left for the next start (this process lives on for the other tests)
        ScreenFactory.getInstance().setScreenType(0);
        MainFragmentActivity.showHomeFragment = false;
        TaskFragment.pendingIndex = -1;
    }

    /**
     * Labels the screen the factory would create, adding the state that tells its variants apart.
     * Null means no screen is pending, so the label is home, or the campaign held in
     * LoginActivity.campId when showHomeFragment is set.
     */
    private static String screen(CleanupFragment f) {
        if (f == null)
            return MainFragmentActivity.showHomeFragment ? "campaign " + LoginActivity.campId : "home";
        String name = f.getClass().getSimpleName();
        if (f instanceof HomeFragment)
            return name + " " + ((HomeFragment) f).startPage;
        if (f instanceof HelpFragment)
            return name + " " + ((HelpFragment) f).pendingAction;
        if (f instanceof HistoryFragment)
            return name + (((HistoryFragment) f).loadPayoutsOnResume ? " payouts" : " earnings");
        if (f instanceof RetentionHistoryFragment)
            return name + (((RetentionHistoryFragment) f).needsReload ? " completed" : " in progress");
        if (f instanceof TaskFragment)
            return name + " " + TaskFragment.pendingIndex;
        return name;
    }
}
