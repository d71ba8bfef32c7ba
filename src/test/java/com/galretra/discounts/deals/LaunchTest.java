/*
 * Starts from the launcher twice. The first start saves the config's base URL and needs the
 * account chooser and sign-in. The second start, after every activity is finished, must reach the
 * main screen with no chooser request.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The launcher checks permissions, fetches the config, then opens the login screen or signs in again. */
public class LaunchTest extends AppTestBase {

    @Test
    public void newUserGetsLoginScreenAndSavedEmailSignsInSilently() {
        app.launch(null);
        assertTrue(app.waitFor(LoginActivity.class, 10000));
        assertEquals("http://localhost:8089/", new com.galretra.discounts.deals.utils.MojoPrefs(app.current()).getBaseUrl());
        app.waitUntil(app::hasPendingRequest, 5000);
        app.pickAccount("ann@example.com");
        app.tap("btSignin");
        assertTrue(app.waitFor(MainFragmentActivity.class, 10000));

        // Only activities are finished, so what the first sign-in saved is still there for the
        // second start.
        app.finishAll();
        app.launch(null);
        assertTrue("second start goes to the main screen", app.waitFor(MainFragmentActivity.class, 10000));
        assertFalse("no account chooser on the second start", app.hasPendingRequest());
    }
}
