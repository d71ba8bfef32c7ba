/*
 * Sends the app's UPDATE_STATUS broadcast with a JSON payload in the com.parse.Data extra, then
 * reads back the notification posted under the payload's id and taps it. The payload's case picks
 * what the tap opens: 0 home, 1 an outside web link, 2 the store page, 3 an offer's detail, 4 a
 * link inside the app. A case 4 push also refreshes the stored balance and notification count and
 * sets HistoryFragment.forceEarningsReload, which the history screen clears when the tap opens it.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.galretra.discounts.deals.utils.MojoPrefs;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The push broadcast posts a notification, refreshes the session and earnings, and its tap opens its target. */
public class PushTest extends AppTestBase {

    /**
     * The wait's result is ignored, so after 5 s with nothing posted this returns null, which the
     * last test relies on.
     */
    private Notification push(String json, int id) {
        Intent push = new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".UPDATE_STATUS");
        RuntimeEnvironment.getApplication().sendBroadcast(push.putExtra("com.parse.Data", json));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        app.waitUntil(() -> shadowOf(nm).getNotification(id) != null, 5000);
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void pushWithPictureRefreshesAndItsTapOpensTheLink() {
        MainFragmentActivity main = signIn("ann@example.com");
        // A stale balance is set first, so the later wait proves the push fetched INR 5.00 rather
        // than reading a value left over from sign-in.
        new MojoPrefs(main).setUserBalance("stale");
        Notification n = push("{\"adstuck_val\":\"See your earnings\",\"case\":4,\"id\":8,\"icon\":\"" + backend.baseUrl()
                + "img/earn.png\",\"customdata\":\"http://deals.localhost/history\"}", 8);
        assertEquals(R.layout.notif_normal_case, n.bigContentView.getLayoutId());
        assertEquals("See your earnings", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(app.waitUntil(() -> new MojoPrefs(main).getUserBalance().equals("INR 5.00"), 5000));
        assertTrue(HistoryFragment.forceEarningsReload);
        assertEquals(1, new MojoPrefs(main).getNotificationCount());
        app.tapNotification(8);
        // The check app.current() != main requires a new MainFragmentActivity started by the tap,
        // not the one already open.
        assertTrue(app.waitUntil(() -> app.current() != main && app.current() instanceof MainFragmentActivity
                && ((MainFragmentActivity) app.current()).getVisibleFragment() instanceof HistoryFragment, 10000));
        assertFalse("earnings reloaded", HistoryFragment.forceEarningsReload);
    }

    @Test
    public void eachTapTargetOpensWhatItNames() {
        MainFragmentActivity main = signIn("ann@example.com");
        push("{\"adstuck_val\":\"New offers\",\"case\":0,\"id\":4}", 4);
        app.tapNotification(4);
        assertTrue(app.waitUntil(() -> app.current() != main && app.current() instanceof MainFragmentActivity
                && ((MainFragmentActivity) app.current()).getVisibleFragment() instanceof HomeFragment, 10000));
        push("{\"adstuck_val\":\"Our blog\",\"case\":1,\"id\":1,\"customdata\":\"" + backend.baseUrl() + "web/privacy\"}", 1);
        app.tapNotification(1);
        // app.external records the intents sent outside the app, and the newest one is the link
        // this tap opened.
        assertEquals(backend.baseUrl() + "web/privacy", app.external.get(app.external.size() - 1).getDataString());
        push("{\"adstuck_val\":\"Update the app\",\"case\":2,\"id\":2}", 2);
        app.tapNotification(2);
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                app.external.get(app.external.size() - 1).getDataString());
        push("{\"adstuck_val\":\"Try Cricket Live\",\"case\":3,\"id\":3,\"campaign_id\":\"c102\"}", 3);
        app.tapNotification(3);
        assertTrue(app.waitUntil(() -> app.current() instanceof MainFragmentActivity
                && ((MainFragmentActivity) app.current()).getVisibleFragment() instanceof OfferDetailFragment, 10000));
    }

    @Test
    public void eachNotificationOpensItsOwnLink() {
        MainFragmentActivity main = signIn("ann@example.com");
        push("{\"adstuck_val\":\"See your earnings\",\"case\":4,\"id\":8,\"icon\":\"" + backend.baseUrl()
                + "img/earn.png\",\"customdata\":\"http://deals.localhost/history\"}", 8);
        // A second push with another id is posted after the first, so tapping 8 must still open
        // 8's history link and not the latest push's offer.
        push("{\"adstuck_val\":\"Try Word Puzzle today\",\"case\":3,\"id\":3,\"campaign_id\":\"c103\"}", 3);
        app.tapNotification(8);
        assertTrue(app.waitUntil(() -> app.current() != main && app.current() instanceof MainFragmentActivity
                && ((MainFragmentActivity) app.current()).getVisibleFragment() instanceof HistoryFragment, 10000));
    }

    @Test
    public void pushWithoutTextPostsNothing() {
        signIn("ann@example.com");
        // A payload without adstuck_val text and a payload that is not JSON both post nothing, so
        // the lookup returns null.
        assertNull(push("{\"case\":0,\"id\":5}", 5));
        assertNull(push("not json", 0));
    }
}
