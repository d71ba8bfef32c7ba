/*
 * Click listener that only dismisses the message dialog it was built with and leaves the hosting
 * screen open.
 */
package com.galretra.discounts.deals.utils;

import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

final class DismissClickListener implements View.OnClickListener {
    final MessageDialog dialog;

    DismissClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
