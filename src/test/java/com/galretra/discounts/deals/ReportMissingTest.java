/*
 * Opens the missing-reward form from the offers page and either submits it fully filled or leaves
 * a field empty. A complete report gets a confirmation toast and a cleared form. A missing date is
 * refused on the device, and a blank app name is refused by the server in a dialog rather than a
 * toast.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The missing-reward form from the offers page; empty fields are refused. */
public class ReportMissingTest extends AppTestBase {

    private void openForm() {
        signIn("ann@example.com");
        app.tap("missingMojoTR");
        assertTrue(app.current().findViewById(R.id.reportTV).isShown());
    }

    @Test
    public void filledFormIsPostedAndCleared() {
        openForm();
        app.type("nameTV", "Quick Notes");
        app.type("mojoTV", "30");
        app.tap("dateTV");
        // The date field opens a dialog, and its OK button sets a date, the only field not typed.
        app.press("", "OK");
        app.tap("deviceDownloadedTB");
        app.tap("reportTV");
        assertTrue(app.waitUntil(() -> "Your report has been received. We will look into it.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After a successful post the fields go back to their bracketed hints and the toggle to
        // OFF.
        assertTrue(app.texts().contains("[Name] | [Mojos] | I had this app on my device before | OFF"));
    }

    @Test
    public void emptyFieldsAreRefusedHereOrByTheServer() {
        openForm();
        app.type("nameTV", "Quick Notes");
        app.type("mojoTV", "30");
        app.tap("reportTV");
        assertTrue("no date", app.texts().contains("Please fill in all the fields."));
        // This closes the local message. A name of two spaces is not empty, so this time the
        // report reaches the server, which refuses it.
        app.tap("btChange");
        app.type("nameTV", "  ");
        app.tap("dateTV");
        app.press("", "OK");
        app.tap("reportTV");
        assertTrue(app.waitUntil(() -> app.texts().contains("Please enter the app name."), 5000));
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
