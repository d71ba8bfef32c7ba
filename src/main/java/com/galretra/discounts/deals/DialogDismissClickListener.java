/*
 * Dismisses the MessageDialog passed at construction when clicked. The stored controller is never
 * read by the click.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

class DialogDismissClickListener implements View.OnClickListener {
    final WalletDialogController fragment;
    final MessageDialog dialog;

    DialogDismissClickListener(WalletDialogController fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
