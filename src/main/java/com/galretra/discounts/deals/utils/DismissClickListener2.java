/*
 * Click handler that dismisses its MessageDialog; the report dialog's Cancel text uses it to close
 * the form without submitting.
 */
package com.galretra.discounts.deals.utils;

import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

final class DismissClickListener2 implements View.OnClickListener{

    final MessageDialog dialog;
    DismissClickListener2(MessageDialog messageDialog) {
        this.dialog = messageDialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
