/*
 * Uses keepTwoOffers to build a retention history that the server already knows about, then opens
 * the in-progress list by its deep link. The claim test checks both tabs: claiming pays one bonus
 * day, that offer appears under completed, and tapping a row lists its days. Other tests cover a
 * claim the server turns down and a reply that cannot be parsed, which gives a connection-failed
 * toast.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galretra.discounts.deals.utils.MojoPrefs;
import java.io.IOException;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Retention history: the in-progress tab (claim, per-day dialog) and the completed tab. */
public class RetentionTest extends AppTestBase {

    /**
     * Quick Notes (bonus days 1 and 3) and Word Puzzle (day 2) completed, as the install tracker sends it, and kept
     * on the device for 2 and 3 days; the next start's installed-apps sync tells the server, then the link opens.
     */
    private void keepTwoOffers(String email) throws IOException {
        // Install ages of 2 and 3 days, plus a location, are set before sign-in, so the later sync
        // reports those dates.
        app.install("com.example.quicknotes", 2).install("com.example.wordpuzzle", 3).locate(12.97, 77.59);
        signIn(email);
        app.post("mojo/changeStatus.json", "campId=c101&status=complete");
        app.post("mojo/changeStatus.json", "campId=c103&status=complete");
        // on the next start the main screen's start-up work (after 4 s) tells the server the install dates
        app.finishAll();
        app.launch(null);
        app.waitFor(MainFragmentActivity.class, 10000);
        // The 6 s settle outlasts the 4 s delayed start-up work and lets its server call answer
        // before the app is closed again.
        app.settle(6000);
        app.finishAll();
        app.open("http://deals.localhost/retention_inprogress");
    }

    @Test
    public void claimsADayShowsTheDaysAndListsItAsCompleted() throws Exception {
        keepTwoOffers("jo@example.com");
        // The screen text is the assertion message, so a mismatch shows what was listed. Quick
        // Notes offers 30 in all: 10 for day 1 and 20 for day 3, as the last check shows.
        assertTrue(app.texts(), app.texts().matches(".*Quick Notes \\| Install date: .* \\| Claim 30 Mojos \\| Word Puzzle .* \\| Claim 15 Mojos .*"));
        app.tapNth("claimTV", 0);
        // Claiming Quick Notes' day 1 pays 10 of its 30, so the progress reads 10/30.
        assertTrue(app.waitUntil(() -> app.texts().contains("10/30 Mojo"), 5000));
        assertEquals("You earned 10 mojos for keeping the app.", ShadowToast.getTextOfLatestToast());
        app.tap("tabCompleted");
        assertTrue(app.waitUntil(() -> app.texts().contains("Quick Notes | Install Date: "), 5000));
        assertTrue(app.texts().contains("You kept the app for 1 days and earned 10 Mojos."));
        app.tap("tabInProgress");
        app.tapNth("parentLL", 0);
        assertTrue(app.texts().contains("Try the app for 1 days | 10Mojos | Try the app for 3 days | 20Mojos"));
    }

    @Test
    public void claimAfterReinstallingTodayShowsTheServersAnswer() throws Exception {
        keepTwoOffers("kai@example.com");
        // Reinstalling with age 0 makes Word Puzzle's install date today, so the server has
        // nothing to pay for its claim.
        app.install("com.example.wordpuzzle", 0);
        app.tapNth("claimTV", 1);
        assertTrue(app.waitUntil(() -> app.texts().contains("Nothing to claim yet: keep the app installed for the days shown."), 5000));
    }

    @Test
    public void unreadableReplyShowsConnectionFailed() {
        signIn("lou@example.com");
        app.finishAll();
        app.open("http://deals.localhost/retention_completed");
        // from here the server answers with an error page
        new MojoPrefs(app.current()).setBaseUrl(backend.baseUrl() + "down/");
        app.tap("tabInProgress");
        assertTrue(app.waitUntil(() -> "Connection failed. Please try again.".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
