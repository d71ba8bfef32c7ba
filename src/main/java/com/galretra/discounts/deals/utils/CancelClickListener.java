/*
 * Click handler that closes the MessageDialog it was built with; the logout dialog uses it for its
 * Cancel button.
 */
package com.galretra.discounts.deals.utils;

import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

final class CancelClickListener implements View.OnClickListener {
    final MessageDialog dialog;

    CancelClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
