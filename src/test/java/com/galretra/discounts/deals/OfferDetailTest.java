/*
 * Each test signs in with a cleared offer cache, waits for the offer list and opens one offer's
 * detail through openOffer. openOffer returns the user id used to check the install link. The
 * driver then installs the package and reports its use for a number of milliseconds. Each test
 * reads the outcome from the dialog and from the in-progress tab.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galretra.discounts.deals.utils.MojoPrefs;
import org.junit.Test;

/** An offer's details, the install with its click registered, the tracking service's complete or fail, the dialogs. */
public class OfferDetailTest extends AppTestBase {

    private String openOffer(String name) {
        MojoPrefs.levels.clear(); // a new process: the offer list is fetched again
        signIn("ann@example.com");
        assertTrue(app.waitUntil(() -> app.texts().contains("Quick Notes"), 10000));
        app.press("btSelect", name);
        return new MojoPrefs(app.current()).getUserId();
    }

    @Test
    public void installedAppUsedLongEnoughIsCompleted() {
        String userId = openOffer("Quick Notes");
        assertTrue(app.texts().contains("Size: 4 MB | 30 Mojo | Earn 60 Mojos | Install, open and get 60 Mojos | Try the app for 1 days | 10Mojos"));
        app.tap("installTV");
        String store = app.external.get(app.external.size() - 1).getDataString();
        // The referrer starts with the user id and campaign c101, followed by a part the test does
        // not fix.
        assertTrue(store, store.startsWith("market://details?id=com.example.quicknotes&referrer=" + userId + "-c101-"));
        app.install("com.example.quicknotes", 0);
        // 4000 ms of use completes the task, while 1000 ms in the next test does not. Both show
        // the same in-review dialog, so only the in-progress tab on page 1 shows the difference.
        app.use("com.example.quicknotes", 4000);
        assertTrue(app.texts().contains("This task is completed and in review."));
        app.tap("btChange");
        app.swipe(1);
        assertTrue("credited: its retention days are in progress", app.texts().contains("10 keep 1 days"));
    }

    @Test
    public void comingBackBeforeTheTimeFailsTheTask() {
        openOffer("Quick Notes");
        app.tap("installTV");
        app.install("com.example.quicknotes", 0);
        app.use("com.example.quicknotes", 1000);
        assertTrue(app.texts().contains("This task is completed and in review."));
        app.tap("btChange");
        app.swipe(1);
        assertTrue(app.texts().contains("Quick Notes | Installed on:"));
        assertFalse("not credited", app.texts().contains("keep 1 days"));
    }

    @Test
    public void offerWithDialogTextAsksFirstAndAnUnfinishedTaskCanBeCancelled() {
        openOffer("Cricket Live");
        int opened = app.external.size();
        app.tap("installTV");
        assertTrue(app.texts().contains("Sign up inside the app to get the reward."));
        app.tap("btCancel");
        assertEquals("nothing opened", opened, app.external.size());
        app.tap("installTV");
        app.tap("btChange");
        assertEquals(opened + 1, app.external.size());
        // Leaving and returning while the task is tracked brings back the reminder. Its Cancel
        // task button fails the task, and the offer goes back to its install text.
        app.leaveAndReturn();
        assertTrue(app.texts().contains("Please complete your current task first. | Cancel task | OK"));
        app.tap("btCancel");
        assertTrue("the fail is posted", app.waitUntil(() -> app.texts().contains("Install and get 40 Mojos"), 5000));
    }
}
