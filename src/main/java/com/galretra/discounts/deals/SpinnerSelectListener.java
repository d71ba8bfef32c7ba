package com.galretra.discounts.deals;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reacts to a country choice by reloading whichever tab is currently selected.
 */
class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final WalletDialogController fragment;

    SpinnerSelectListener(WalletDialogController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reload happens when a review was given, search is visible, this is the first load, the
        // first country is picked or the rater no longer asks; otherwise the review prompt shows
        // and the spinner is reset.
        if (fragment.userSession.isReviewGiven() || MainFragmentActivity.isSearchVisible || fragment.firstLoad
                || position == 0 || !fragment.walletStore.showIfNeeded(true)) {
            fragment.firstLoad = false;
            // The disabled tab is the active one, so its content is the one refreshed.
            if (!fragment.giftcardTab.isEnabled()) {
                fragment.refreshGiftcards();
            } else if (!fragment.productsTab.isEnabled()) {
                fragment.pageTitle = fragment.countrySpinner.getSelectedItem().toString();
                fragment.refreshProducts();
            }
        } else {
            // Selecting position zero fires this listener again, which shows the first country.
            fragment.countrySpinner.setSelection(0);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
