/*
 * Signs in with a cleared offer cache, waits for the offer list, then opens offers by title with
 * press. It checks the intents the app sends outside it and the pages the web offer walls load.
 * After each test the driver stops the app's services, so none outlives the test.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.solrozo.superrewards.SRWebViewActivity;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Offer walls and offers from the server, a group's offers, a link offer, an offer wall by its id, a special campaign. */
public class OffersTest extends AppTestBase {

    @After
    public void endProcess() {
        app.stopServices();
    }

    private String signedIn() {
        MojoPrefs.levels.clear(); // a new process: the offer list is fetched again
        signIn("ann@example.com");
        assertTrue(app.waitUntil(() -> app.texts().contains("Quick Notes"), 10000));
        return new MojoPrefs(app.current()).getUserId();
    }

    @Test
    public void linkOfferOfAnExpandedGroupOpensWithItsClickIdAndIsRegistered() {
        String userId = signedIn();
        // An empty id presses the item by its text alone; here that is the group row, which
        // expands to show Travel Deals.
        app.press("", "Visit a site and sign up");
        app.press("btSelect", "Travel Deals");
        Intent browser = app.external.get(app.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The link goes to the backend's web offer page with campaign c201 and a click id that
        // starts with the user id and c201.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith(backend.baseUrl() + "web/offer?campaign=c201&click=" + userId + "-c201-"));
        app.swipe(1);
        assertTrue("the click is in progress", app.texts().contains("Travel Deals | Installed on:"));
    }

    /** Offer wall 14 starts SuperRewards' SRWebViewActivity on the offer page it builds; wall 7 GaltaFen's. */
    @Test
    public void webOfferWallsShowTheirOfferPages() {
        String userId = signedIn();
        app.press("", "Surveys and trials");
        assertTrue(app.current() instanceof SRWebViewActivity);
        WebView page = (WebView) ((ViewGroup) app.current().findViewById(android.R.id.content)).getChildAt(0);
        // The expected URL carries the app id, the user id with "-1" as uid, the device's country
        // and fixed parameters.
        assertEquals("https://wall.superrewards.example/super/offers?h=local-superrewards-app-id&uid=" + userId + "-1&cc="
                + Locale.getDefault().getCountry() + "&hdpay=1&tags=mobile%20-%20iphone&mobile_target=1&ip=0.0.0.0&sdkv=1.0&xml=1&v=2",
                shadowOf(page).getLastLoadedUrl());
        // offer wall 7 shows GaltaFen's web wall, set up by its WebViewConfigurer, on the URL its SdkUtils builds
        app.back();
        app.press("", "Daily bonus offers");
        // Wall 7's page is found in a dialog rather than a new activity.
        WebView wall = (WebView) ((ViewGroup) app.dialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://offers.galtafen.example/request?app_id=" + app.current().getString(R.string.galtafen_appid) + "&client_id=" + userId
                + "-1&UA=2&style=null&focus_cat=0&", shadowOf(wall).getLastLoadedUrl());
    }

    @Test
    public void whileATaskIsTrackedOtherOffersWait() {
        signedIn();
        app.press("btSelect", "Word Puzzle");
        app.tap("installTV");
        // Word Puzzle's install starts tracking, so a different offer then gets only the toast and
        // no outside intent.
        app.back();
        app.press("", "Visit a site and sign up");
        int opened = app.external.size();
        app.press("btSelect", "Travel Deals");
        assertEquals("Please complete your current task first.", ShadowToast.getTextOfLatestToast());
        assertEquals(opened, app.external.size());
    }

    @Test
    public void specialCampaignLinkOpensTheOffersDetailAndKnowsItsApp() {
        signedIn();
        // Installing Cricket Live first makes the campaign's install button report the app as
        // already installed.
        app.install("com.example.cricketlive", 0);
        app.finishAll();
        app.open("http://deals.localhost/offer/c102");
        assertTrue(app.waitUntil(() -> app.texts().contains("Live cricket scores."), 10000));
        app.tap("installTV");
        app.tap("btChange");
        assertTrue(app.texts().contains("This app is already installed on your device"));
    }
}
