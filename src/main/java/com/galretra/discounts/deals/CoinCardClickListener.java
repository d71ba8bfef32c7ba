/*
 * Handles a tap on one coin card. It records step 2 and the tapped goal on the controller, then
 * opens the payout directly only when PayoutHelper returns 0.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.galretra.discounts.deals.utils.GoalItem;
import com.galretra.discounts.deals.utils.PayoutHelper;

class CoinCardClickListener implements View.OnClickListener {
    final CoinPagerAdapter adapter;
    final GoalItem goal;

    CoinCardClickListener(CoinPagerAdapter adapter, GoalItem goal) {
        this.adapter = adapter;
        this.goal = goal;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.paymentStep = 2;
        adapter.fragment.pendingPayout = goal;
        // Any non-zero result skips onPayoutClick, but the step and pending goal set above stay on
        // the controller.
        if (PayoutHelper.handlePayoutMethod(adapter.fragment.context, adapter.fragment.userSession, adapter.fragment) == 0) {
            adapter.fragment.onPayoutClick(goal);
        }
    }
}
