/*
 * Signs in, opens the "Share and earn" row of the offer list, and picks a network: 0 Facebook, 1
 * Twitter, 2 Google+, 3 any app. A task pays only when its share is confirmed, and the reward
 * dialog names the amount. Facebook confirms with a post_id redirect after a token login, and
 * Twitter and Google+ confirm with an OK result from the activity they launch. The Twitter test
 * also reads the profile the sign-in stored on the backend, reaching into its fields by
 * reflection.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import java.util.Map;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The share tasks of an offer list's social row, shared through each network; a confirmed post earns. */
@Config(qualifiers = "h1500dp") // a tall screen shows the whole offer list
public class ShareTest extends AppTestBase {

    /** Signs in and opens the social row (0 Facebook, 1 Twitter, 2 Google+, 3 any app) of the offer list. */
    private void openShareTasks(int network, String firstTask) {
        signIn("ann@example.com");
        assertTrue(app.waitUntil(() -> app.texts().contains("Share and earn"), 10000));
        app.tapText("Share and earn").tapNth("btSelect", network);
        assertTrue(app.waitUntil(() -> app.texts().contains(firstTask), 5000));
    }

    private boolean rewardShown(int mojos) {
        // A reward needs both an open dialog and its text, so a toast or a leftover line does not
        // count.
        return app.dialog() != null && app.texts().contains("You earned " + mojos + " mojos for sharing.");
    }

    @Test
    public void sharedTaskEarnsAndItsLinkIsShared() {
        openShareTasks(3, "Share Deals with a friend");
        assertTrue(app.texts().contains("Food Coupons"));
        app.tapNth("btSelect", 1);
        assertTrue(app.waitUntil(() -> rewardShown(3), 5000));
        String link = backend.baseUrl() + "web/invite?code=";
        assertTrue(app.texts().contains(link));

        app.tap("btChange");
        // The share goes out as a chooser, and the actual send intent sits in its EXTRA_INTENT
        // extra.
        Intent share = app.external.get(app.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the task's message, then a new line, then the invite link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Food coupons every day\n" + link));
    }

    @Test
    public void facebookPostAfterWebLoginEarns() {
        openShareTasks(0, "Word Puzzle");
        app.tapNth("login_button", 1);
        // Facebook's login page sends its token back, as its site does
        app.webRedirect("fbconnect://success#access_token=TOKEN&expires_in=3600");
        assertTrue(app.waitUntil(() -> app.texts().contains("Word Puzzle | Post your Word Puzzle score | 5 | Share"), 5000));
        app.tapNth("btSelect", 1);
        // Only a redirect carrying post_id shows the post was made, and only then are 5 mojos
        // shown.
        app.webRedirect("fbconnect://success?post_id=10_20");
        assertTrue(app.waitUntil(() -> rewardShown(5), 5000));
    }

    @Test
    public void twitterSignInRegistersAndOnlyASentTweetEarns() {
        openShareTasks(1, "Cricket Live");
        app.tapNth("btSelect", 0).enterInDialog("annlee");
        // A cancelled tweet composer gives a failure toast and no reward. The task is then tried
        // again.
        app.answer(Activity.RESULT_CANCELED, null);
        assertEquals("Sharing failed.", ShadowToast.getTextOfLatestToast());
        app.tapNth("btSelect", 0).enterInDialog("annlee");
        assertTrue(app.external.get(app.external.size() - 1).getStringExtra(Intent.EXTRA_TEXT).startsWith("Live scores on Cricket Live"));
        app.answer(Activity.RESULT_OK, null);
        assertTrue(app.waitUntil(() -> rewardShown(4), 5000));

        // the sign-in registered the Twitter profile, each value in its field
        Map<String, String> profile = socialProfile("ann@example.com", "twitter");
        assertEquals("annlee", profile.get("fullName"));
        // Values the sign-in does not have are stored as empty strings, not left out.
        assertEquals("", profile.get("friendsCount"));
        assertEquals("", profile.get("location"));
    }

    @Test
    public void googlePlusPostAfterSignInEarns() throws Exception {
        openShareTasks(2, "Share Quick Notes on Google+");
        app.tapNth("sign_in_button", 0);
        // The token is fetched from the server's oauth2/token path for the profile scope, and
        // pickAccount answers the account chooser.
        app.googleAccount("ann@example.com", backend.baseUrl() + "oauth2/token", "oauth2:profile").pickAccount("ann@example.com");
        // signed in, the app opens Google+'s share at once
        assertTrue(app.waitUntil(app::hasPendingRequest, 5000));
        app.answer(Activity.RESULT_OK, null);
        assertTrue(app.waitUntil(() -> rewardShown(4), 5000));
    }

    /** What the backend stand-in keeps of a user's profile on one network. */
    @SuppressWarnings("unchecked")
    private Map<String, String> socialProfile(String email, String network) {
        // This assumes the user exists. It walks the backend object's state, then the users map by
        // e-mail, then that user's social map by network name.
        Object state = ReflectionHelpers.getField(backend, "backend");
        Object user = ((Map<String, ?>) ReflectionHelpers.getField(state, "users")).get(email);
        return ((Map<String, Map<String, String>>) ReflectionHelpers.getField(user, "social")).get(network);
    }
}
