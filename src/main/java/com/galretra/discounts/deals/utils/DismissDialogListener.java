/*
 * Click listener that always dismisses the message dialog and also finishes the screen when no
 * WalletDialogController was supplied.
 */
package com.galretra.discounts.deals.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galretra.discounts.deals.WalletDialogController;
import com.galretra.discounts.deals.d.MessageDialog;

final class DismissDialogListener implements View.OnClickListener {
    final MessageDialog dialog;
    final WalletDialogController target;
    final Context context;

    DismissDialogListener(MessageDialog dialog, WalletDialogController target, Context context) {
        this.dialog = dialog;
        this.target = target;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // With a null target, context must be an Activity or the cast throws ClassCastException. A
        // non-null target leaves the screen open.
        if (target == null) {
            ((Activity) context).finish();
        }
    }
}
