/*
 * Click handler whose only action is to dismiss the stored MessageDialog. The controller field is
 * kept, but onClick never uses it.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

class CloseDialogClickListener implements View.OnClickListener {
    final WalletDialogController fragment;
    final MessageDialog dialog;

    CloseDialogClickListener(WalletDialogController fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
