/*
 * Handles the first payout option in the gift dialog. It takes the item at index 0, blocks repeat
 * taps for five seconds, records the payout choice on the fragment, and opens the gift card payout
 * when PayoutHelper returns 0.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.TextView;

import com.galretra.discounts.deals.d.MessageDialog;
import com.galretra.discounts.deals.utils.GoalItem;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.PayoutHelper;

import java.util.ArrayList;

class FirstDealClickListener implements View.OnClickListener {

    final MessageDialog dialog;

    final GiftPagerAdapter adapter;

    final ArrayList items;

    final TextView button;

    final MojoPrefs prefs;

    FirstDealClickListener(GiftPagerAdapter giftPagerAdapter, ArrayList arrayList, TextView textView, MojoPrefs mojoPrefs, MessageDialog messageDialog) {
        this.adapter = giftPagerAdapter;
        this.items = arrayList;
        this.button = textView;
        this.prefs = mojoPrefs;
        this.dialog = messageDialog;
    }

    public void onClick(View view) {
        // With an empty list, everything is skipped except the dismiss below.
        if (this.items.size() > 0) {
            GoalItem goalItem = (GoalItem) this.items.get(0);
            this.button.setEnabled(false);
            // FirstButtonReenableRunnable runs through this view's handler after 5000 ms and
            // enables the button again.
            this.button.postDelayed(new FirstButtonReenableRunnable(this), 5000);
            // These are set before handlePayoutMethod, which receives the fragment, so the step
            // and item are in place whatever it returns.
            this.adapter.fragment.paymentStep = 3;
            this.adapter.fragment.pendingPayout = goalItem;
            // Only a return of 0 opens the gift card payout here. Other values open nothing from
            // this listener.
            if (PayoutHelper.handlePayoutMethod(this.adapter.fragment.context, this.prefs, this.adapter.fragment) == 0) {
                this.adapter.fragment.showGiftcardPayout(goalItem);
            }
        }
        // Runs even when no item was taken, so the dialog always closes.
        this.dialog.dismiss();
    }
}
