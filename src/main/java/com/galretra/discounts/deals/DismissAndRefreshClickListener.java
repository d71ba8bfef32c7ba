/*
 * Click handler that first dismisses the given dialog and then asks the controller to show other
 * payouts, passing the controller's own context.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class DismissAndRefreshClickListener implements View.OnClickListener {
    final WalletDialogController fragment;
    final Dialog dialog;

    DismissAndRefreshClickListener(WalletDialogController fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        fragment.showOtherPayouts(fragment.context);
    }
}
