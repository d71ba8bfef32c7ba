/*
 * Switches between the gift card and product tabs. The chosen tab is disabled to mark it active
 * and the other is enabled. The matching container is shown and the other hidden, and then that
 * tab's content is refreshed.
 */
package com.galretra.discounts.deals;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final WalletDialogController fragment;

    TabClickListener(WalletDialogController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.giftcardTV) {
            fragment.giftcardTab.setEnabled(false);
            fragment.productsTab.setEnabled(true);
            fragment.giftcardContainer.setVisibility(View.VISIBLE);
            fragment.productContainer.setVisibility(View.GONE);
            fragment.refreshGiftcards();
        } else if (v.getId() == R.id.productsTV) {
            fragment.giftcardTab.setEnabled(true);
            fragment.productsTab.setEnabled(false);
            fragment.giftcardContainer.setVisibility(View.GONE);
            fragment.productContainer.setVisibility(View.VISIBLE);
            fragment.refreshProducts();
        }
    }
}
