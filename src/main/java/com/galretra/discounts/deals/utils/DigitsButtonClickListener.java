/*
 * Click listener that first dismisses the given message dialog and then calls performClick on the
 * DigitsAuthButton. One tap therefore closes the dialog and fires the button's own click handling.
 */
package com.galretra.discounts.deals.utils;

import android.view.View;

import com.digits.sdk.android.DigitsAuthButton;
import com.galretra.discounts.deals.d.MessageDialog;

final class DigitsButtonClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final DigitsAuthButton button;

    DigitsButtonClickListener(MessageDialog dialog, DigitsAuthButton button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        button.performClick();
    }
}
