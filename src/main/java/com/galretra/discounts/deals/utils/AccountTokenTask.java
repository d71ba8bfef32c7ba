/*
 * A TokenInfoTask whose getAccessToken asks AccountManager for the chosen account's token and
 * returns it. When consent is needed it sends the consent Intent to the helper instead, and on an
 * error it reports the text; both paths return null.
 */
package com.galretra.discounts.deals.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * Gets the OAuth token of the chosen Google account through AccountManager for TokenInfoTask's
 * user-id lookup. When the user must first consent, the consent Intent goes to the helper and the
 * lookup ends without a result.
 */
final class AccountTokenTask extends TokenInfoTask {

    AccountTokenTask(Context context, AccountHelper callback, String scope, String email) {
        super(context, callback, scope, email);
    }

    @Override
    protected String getAccessToken() {
        try {
            // getResult blocks, so this must run on the task's background thread; with
            // notifyAuthFailure false a needed consent comes back as KEY_INTENT instead of a
            // notification.
            Bundle result = AccountManager.get(context).getAuthToken(new Account(accountName, "com.google"), scope, null, false, null, null).getResult();
            Intent consent = result.getParcelable(AccountManager.KEY_INTENT);
            if (consent != null) {
                // what 2 makes the helper start this Intent with request code 1001.
                Message.obtain(callback.handler, 2, consent).sendToTarget();
                return null;
            }
            return result.getString(AccountManager.KEY_AUTHTOKEN);
        } catch (Exception e) {
            // The exception's own message is appended to the text the user sees.
            onError("Following Error occured, please try again. " + e.getMessage(), e);
            return null;
        }
    }
}
