/*
 * Starts an offer through the offer list's picker and the install button, then follows it on the
 * in-progress page. Depending on the test, the offer is left unfinished and retried, installed and
 * then reported, verified with the server gone, or kept long enough for a retention day. Services
 * started by the app are stopped after each test, and the cached offer levels are cleared before
 * each start, so every test begins like a new process.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galretra.discounts.deals.utils.MojoPrefs;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The earnings in progress, verified with the server, retried or reported; a retention day claimed. */
public class RewardsTest extends AppTestBase {

    @After
    public void endProcess() {
        // Stops the services the test left running so they cannot act during the next test.
        app.stopServices();
    }

    /** Starts an offer's install (the click reaches the server), then shows the in-progress page. */
    private void startOffer(String name) {
        MojoPrefs.levels.clear(); // a new process: the offer list is fetched again
        signIn("ann@example.com");
        assertTrue(app.waitUntil(() -> app.texts().contains("Quick Notes"), 10000));
        app.press("btSelect", name);
        // The install tap sends the offer's click to the server before the app leaves to install
        // it.
        app.tap("installTV");
    }

    @Test
    public void unfinishedOfferIsVerifiedAndRetried() {
        startOffer("Cricket Live");
        app.tap("btChange");
        // The user leaves and comes back without the package installed, so the offer stays
        // unfinished.
        app.leaveAndReturn();
        app.tap("btCancel");
        app.back();
        app.swipe(1);
        app.press("verifyBtn", "40 Install");
        assertTrue(app.texts().contains("It seems you could not complete the offer. You can try again. | Retry | I'll wait"));
        app.tap("btCancel");
        // Retry opens the offer's page again, shown by its name and size.
        assertTrue("the offer opens again", app.waitUntil(() -> app.texts().contains("Cricket Live | Size: 9 MB"), 5000));
    }

    @Test
    public void installedOfferIsFoundAndCanBeReported() {
        startOffer("Word Puzzle");
        app.install("com.example.wordpuzzle", 0);
        app.back();
        app.swipe(1);
        app.press("verifyBtn", "25 Install");
        assertTrue(app.texts().contains("Your installation has been found and we are verifying it. | Report"));
        app.tap("btCancel");
        assertTrue(app.texts().contains("Name :  Word Puzzle | Mojos :  40"));
        app.tap("reportTV");
        assertTrue(app.waitUntil(() -> app.texts().contains("Thanks, we have your report #1."), 5000));
    }

    @Test
    public void verifyWithTheServerGoneLeavesNoProgressDialog() throws Exception {
        startOffer("Word Puzzle");
        app.back();
        app.swipe(1);
        backend.stop();
        backend = null;
        app.press("verifyBtn", "25 Install");
        // The failed verify call must close its progress dialog rather than leave it showing.
        assertNull(app.dialog());
    }

    @Test
    public void retentionDayIsClaimedOnceTheAppWasKeptLongEnough() {
        app.locate(19.07, 72.87);
        startOffer("Quick Notes");
        // A 2-day install age is enough for the 1-day bonus, which the verify button below offers
        // as 10 mojos.
        app.install("com.example.quicknotes", 2);
        app.use("com.example.quicknotes", 4000);
        app.tap("btChange");
        // a later start: the app reports its offers' install dates to the server
        app.finishAll();
        app.launch(null);
        assertTrue(app.waitFor(MainFragmentActivity.class, 10000));
        app.settle(6000);
        app.swipe(1);
        app.press("verifyBtn", "10 keep 1 days");
        assertEquals("You earned 10 mojos for keeping the app.", ShadowToast.getTextOfLatestToast());
    }
}
