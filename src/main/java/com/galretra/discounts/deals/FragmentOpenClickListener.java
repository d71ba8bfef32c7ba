/*
 * Click listener that shows a new ReferralFragment through the activity on every click, passing
 * true as showFragment's second argument.
 */
package com.galretra.discounts.deals;

import android.view.View;

class FragmentOpenClickListener implements View.OnClickListener {

    final MainFragmentActivity activity;

    FragmentOpenClickListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showFragment(new ReferralFragment(), true);
    }
}
