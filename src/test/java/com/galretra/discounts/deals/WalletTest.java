/*
 * Signs in users with different balances and drives the wallet's recharge form and the payout
 * screens. A first recharge or country pick brings up the rate prompt, and payouts may first need
 * a Google account, a phone number or an OTP. Balances and confirmations are what the server
 * returns, and refusals show its message. Every check polls the screen text for up to 10 s,
 * because each step waits on a server call.
 */
package com.galretra.discounts.deals;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Wallet, recharge in its three modes, other payouts, verification before a payout, the rate prompt. */
public class WalletTest extends AppTestBase {

    @Before
    public void newProcess() {
        // a static the rate prompt's "later" sets; a new process starts without it
        MainFragmentActivity.isSearchVisible = false;
    }

    private boolean shows(String text) {
        // This polls the joined screen text for up to 10 s and returns false if the text never
        // appears.
        return app.waitUntil(() -> app.texts().contains(text), 10000);
    }

    @Test
    public void rechargeFromToolbarWalletAndBalanceFollows() {
        signIn("raj@example.com");
        app.tap("action_wallet");
        assertTrue(shows("INR 305.00"));
        app.type("mobileNumET", "9876543210").type("amountET", "50").tap("rechargeTV");
        // The first recharge tap brings up the rate prompt instead of recharging, so after rating
        // the button is tapped again.
        app.tap("appirater_rate_button");
        app.tap("rechargeTV");
        assertTrue(shows("Recharge of INR 50 to 9876543210 (Airtel) is on its way."));
        app.tap("btChange").tap("action_wallet");
        // The balance falls from 305 to 255, the 50 just recharged.
        assertTrue(shows("INR 255.00"));
    }

    @Test
    public void smallBalanceShowsWalletOnly() {
        signIn("bob@example.com");
        app.tap("row_payout");
        assertTrue(app.texts().contains("Wallet | INR 5.00"));
    }

    @Test
    public void googleAccountVerifiesInternationalRecharge() throws Exception {
        // Registers the account and its token source so the recharge's Google check below can pick
        // it.
        app.googleAccount("maria@example.com", backend.baseUrl() + "oauth2/token", "oauth2:https://www.googleapis.com/auth/userinfo.profile");
        signIn("maria@example.com");
        app.tap("fab").tap("fab1");
        assertTrue(shows("Select Any"));
        app.select("operatorSP", 2);
        assertTrue(shows("Blue Tel"));
        // The picked number "+91 98765 43210" comes back without spaces as +919876543210 in the
        // confirmation.
        app.select("acharyaCircleSP", 1).tap("pickContactIV").pickContact("+91 98765 43210");
        app.type("mojoPasswordET", "1234").tap("rechargeTV");
        app.tap("appirater_rate_button");
        app.tap("rechargeTV").pickAccount("maria@example.com");
        assertTrue(shows("Recharge of INR 30 to +919876543210 (Blue Tel) is on its way."));
    }

    @Test
    public void phoneVerifiesProductPayout() {
        signIn("asha@example.com");
        app.tap("fab").tap("fab2").tap("productsTV").tapNth("offerIV", 0).tap("tvUpdateReferer");
        assertTrue(shows("Please verify your mobile number"));
        app.tap("btChange").enterInDialog("9988776655");
        app.tap("btChange");
        assertTrue(shows("Your INR 100 Movie ticket for two will reach asha@example.com within 72 hours."));
    }

    @Test
    public void couponPayoutWithOtp() {
        signIn("raj@example.com");
        app.tap("fab").tap("fab2").tapText("100");
        app.type("etoldPass", "9876543210").tap("btChange");
        assertTrue(shows("the OTP is "));
        // This captures the digits after "the OTP is "; (?s) lets .* cross line breaks in the
        // joined text.
        String otp = app.texts().replaceAll("(?s).*the OTP is (\\d+).*", "$1");
        app.tap("btChange").type("etnewPass", otp).tap("btChange");
        assertTrue(shows("Your INR 10 coupon is sent to 9876543210."));
    }

    @Test
    public void serverRefusalsShowItsMessage() {
        signIn("raj@example.com");
        app.tap("fab").tap("fab2").tapText("150");
        app.type("etoldPass", "raj.pay").tap("btChange");
        assertTrue(shows("Please enter a valid PayPal e-mail."));
        app.tap("btChange").tap("action_wallet").tap("rechargeTV").tap("appirater_rate_button");
        app.type("mobileNumET", "9876543210").type("amountET", "5000").tap("rechargeTV");
        // 5000 is above the server's allowed range of 10 to 1000, so it refuses.
        assertTrue(shows("Please enter an amount from 10 to 1000."));
    }

    @Test
    public void declinedRatePromptLetsRechargeThroughToItsChecks() {
        signIn("raj@example.com");
        app.tap("action_wallet").type("mobileNumET", "987654321").tap("rechargeTV");
        // After declining the prompt, one click goes straight to the form's own checks. The
        // nine-digit number fails them.
        app.tap("appirater_cancel_button").view("rechargeTV").performClick();
        // a snackbar: it shows for a moment only
        assertTrue(shows("Please enter a valid mobile number."));
        assertFalse(app.texts().contains("Rate Deals"));
    }

    @Test
    public void countryPickWaitsForTheRatePrompt() {
        signIn("raj@example.com");
        app.tap("fab").tap("fab2").select("countrySp", 1);
        assertTrue(shows("Rate Deals"));
        app.tap("appirater_cancel_button");
        // Declining keeps India on the first pick; picking again then switches to the United
        // States list.
        assertTrue(app.texts().contains("India | giftcard Amazons"));
        app.select("countrySp", 1);
        assertTrue(shows("United States | paypal payout | 700 | 150 | giftcard Play Stores | 1000"));
    }
}
