/*
 * Click handler that just dismisses the stored MessageDialog. The controller reference is held,
 * but onClick does nothing with it.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

class ConfirmDismissClickListener implements View.OnClickListener {
    final WalletDialogController fragment;
    final MessageDialog dialog;

    ConfirmDismissClickListener(WalletDialogController fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
