/*
 * Handles a tap on the first payout choice in GiftOfferFragment's dialog. It takes the first offer
 * item, stores it as the pending payout with payment step 3 on the fragment's
 * WalletDialogController, and asks PayoutHelper how to continue. The tapped text view is disabled
 * for five seconds so repeat taps are ignored. The dialog is dismissed on every tap, including
 * when the offer list is empty.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

class ClaimOptionClickListener implements View.OnClickListener {
    final GiftOfferFragment fragment;
    final ArrayList offers;
    final TextView titleView;
    final com.galretra.discounts.deals.utils.MojoPrefs helper;
    final com.galretra.discounts.deals.d.MessageDialog dialog;

    ClaimOptionClickListener(GiftOfferFragment giftOfferFragment, ArrayList offers, TextView titleView,
                             com.galretra.discounts.deals.utils.MojoPrefs helper,
                             com.galretra.discounts.deals.d.MessageDialog dialog) {
        this.fragment = giftOfferFragment;
        this.offers = offers;
        this.titleView = titleView;
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (offers.size() > 0) {
            com.galretra.discounts.deals.utils.GoalItem purchaseItem = (com.galretra.discounts.deals.utils.GoalItem) offers.get(0);

            titleView.setEnabled(false);
            // ClaimOptionReenableRunnable enables the view again after 5000 ms.
            titleView.postDelayed(new ClaimOptionReenableRunnable(this), 5000);

            fragment.optionsHolder.paymentStep = 3;
            fragment.optionsHolder.pendingPayout = purchaseItem;

            int cycle = com.galretra.discounts.deals.utils.PayoutHelper.handlePayoutMethod(this.fragment.getActivity(), this.helper, fragment.optionsHolder);
            // Only a result of 0 leads to the gift card payout screen from here; any other value
            // shows nothing from this listener.
            if (cycle == 0) {
                fragment.optionsHolder.showGiftcardPayout(purchaseItem);
            }
        }

        dialog.dismiss();
    }
}
