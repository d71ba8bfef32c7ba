/*
 * Text watcher that relabels the old-password field on each edit. While the field's text equals
 * the stored mRupee mobile number, the label asks for a mobile number; otherwise it asks for an
 * OTP.
 */
package com.galretra.discounts.deals;

import android.text.Editable;
import android.text.TextWatcher;

class OtpTextWatcher implements TextWatcher {
    final WalletDialogController fragment;

    OtpTextWatcher(WalletDialogController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole field text is compared on every keystroke, ignoring the change range passed
        // in.
        if (fragment.oldPassField.getText().toString().equals(fragment.userSession.getMRupeeMobNum())) {
            fragment.oldPassLabel.setText(fragment.context.getString(R.string.enter_mobile_number));
        } else {
            fragment.oldPassLabel.setText(fragment.context.getString(R.string.enter_otp_msg));
        }
    }
}
