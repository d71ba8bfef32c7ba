/*
 * Covers the launch flow to the main screen. An account is picked in the system chooser, the
 * sign-in button sends it, and the server's answer decides the next screen: the offer list, a
 * refusal message on the login screen, or a phone check for a user who arrived through a friend's
 * referral code. It also covers the no-network dialog shown before any sign-in.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertTrue;

import com.galretra.discounts.deals.utils.MojoPrefs;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The account chooser, the sign-in button and what the server answers. */
public class SignInTest extends AppTestBase {

    @Test
    public void signInShowsMainScreenWithOffersFromServer() {
        signIn("bob@example.com");
        assertTrue(app.waitUntil(() -> app.texts().contains("Quick Notes"), 10000));
        assertTrue(app.texts().contains("50 Mojos"));
    }

    @Test
    public void refusedSignInShowsServerMessage() {
        app.launch(null);
        // The launch requests an account pick as an activity, and pickAccount can only answer it
        // once that request is pending.
        app.waitUntil(app::hasPendingRequest, 10000);
        app.pickAccount("not-an-email");
        app.tap("btSignin");
        assertTrue(app.waitUntil(() -> app.texts().contains("Please choose a valid e-mail account."), 10000));
        // A refused sign-in keeps the user on the login screen.
        assertTrue(app.current() instanceof LoginActivity);
    }

    @Test
    public void noNetworkShowsDialog() {
        app.network(false);
        app.launch(null);
        assertTrue(app.waitFor(LoginActivity.class, 10000));
        assertTrue(app.waitUntil(() -> app.texts().contains("No internet connection"), 5000));
    }

    @Test
    public void referredUserVerifiesPhoneBeforeMainScreen() {
        signIn("ann@example.com");
        String code = new MojoPrefs(app.current()).getReferralCode();
        app.finishAll();
        // a friend installs the app from ann's link: the store's referrer broadcast, then a first start
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().clear().commit();
        // The referrer broadcast must come before launch so the first start sends ann's code with
        // carl's sign-in.
        app.referrer(code).launch(null);
        app.waitUntil(app::hasPendingRequest, 10000);
        app.pickAccount("carl@example.com");
        app.tap("btSignin");
        assertTrue(app.waitUntil(() -> app.dialog() != null && app.texts().contains("Verify"), 10000));
    }
}
