/*
 * Purchase handler for a gift offer. It takes the second list item as the goal and disables the
 * button for five seconds. It then stores step 3 and the goal on the options holder and shows the
 * gift card payout only when PayoutHelper returns 0. The dialog is dismissed in every case.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.galretra.discounts.deals.d.MessageDialog;
import com.galretra.discounts.deals.utils.GoalItem;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.PayoutHelper;

class GoalPurchaseClickListener implements View.OnClickListener {
    final GiftOfferFragment fragment;
    final ArrayList items;
    final TextView button;
    final MojoPrefs tracker;
    final MessageDialog dialog;

    GoalPurchaseClickListener(GiftOfferFragment fragment, ArrayList items,
                              TextView button, MojoPrefs tracker, MessageDialog dialog) {
        this.fragment = fragment;
        this.items = items;
        this.button = button;
        this.tracker = tracker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With zero or one item nothing is purchased and only the dialog closes. Index 1, not 0,
        // holds the goal used.
        if (items.size() > 1) {
            GoalItem goalItem = (GoalItem) items.get(1);
            button.setEnabled(false);
            // ReEnableRunnable turns the button back on after 5000 ms, which blocks repeated taps
            // during that window.
            button.postDelayed(new ReEnableRunnable(this), 5000L);
            fragment.optionsHolder.paymentStep = 3;
            fragment.optionsHolder.pendingPayout = goalItem;
            if (PayoutHelper.handlePayoutMethod(fragment.getActivity(), tracker, fragment.optionsHolder) == 0) {
                fragment.optionsHolder.showGiftcardPayout(goalItem);
            }
        }
        dialog.dismiss();
    }
}
