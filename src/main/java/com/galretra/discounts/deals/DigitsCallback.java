/*
 * Implements the two callbacks of the Digits SDK interface. One shows the error object's message
 * as a long toast on the application context. The other passes the session and phone number on to
 * DialogHelper.onDigitsVerified.
 */
package com.galretra.discounts.deals;

import android.widget.Toast;

import com.galretra.discounts.deals.utils.DialogHelper;

class DigitsCallback implements com.digits.sdk.android.g {

    final MyApplication application;

    DigitsCallback(MyApplication application) {
        this.application = application;
    }

    @Override
    public void a(com.digits.sdk.android.bg error) {
        Toast toast = Toast.makeText(application, error.getMessage(), Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void a(com.digits.sdk.android.bm session, String phoneNumber) {
        DialogHelper.onDigitsVerified(session, phoneNumber);
    }

}
