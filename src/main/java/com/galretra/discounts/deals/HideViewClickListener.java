/*
 * Click handler that hides the controller's password row with GONE, so the row also stops taking
 * layout space.
 */
package com.galretra.discounts.deals;

import android.view.View;

class HideViewClickListener implements View.OnClickListener {
    final WalletDialogController fragment;

    HideViewClickListener(WalletDialogController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.passwordRow.setVisibility(View.GONE);
    }
}
