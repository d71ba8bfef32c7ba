/*
 * Starts a payout verification step chosen by the verification type in MojoPrefs and returns a
 * code for what it started.
 */
package com.galretra.discounts.deals.utils;

import android.content.Context;

import com.galretra.discounts.deals.R;
import com.galretra.discounts.deals.WalletDialogController;

public class PayoutHelper {
    /**
     * Type "1" runs account verification and returns 1. Type "2" shows the phone verification
     * dialog with its message and returns 2. Any other type starts nothing and returns 0.
     */
    public static int handlePayoutMethod(Context context, MojoPrefs mojoPrefs, WalletDialogController walletHandler) {
        if (mojoPrefs.getPayoutVerificationType().equals("1")) {
            walletHandler.accountHelper.verifyAccount(context);
            return 1;
        }
        if (mojoPrefs.getPayoutVerificationType().equals("2")) {
            DialogHelper.showDigitsVerifyDialog(context, walletHandler, context.getString(R.string.payout_mobile_verify_msg));
            return 2;
        }
        return 0;
    }
}
