/*
 * Wraps a RewardFragment adapter's notifyDataSetChanged in a Runnable, so the list refresh runs
 * separately from the code that changes the fragment's items.
 */
package com.galretra.discounts.deals.utils;

import com.galretra.discounts.deals.RewardFragment;

class NotifyChangedRunnable implements Runnable {
    final RewardFragment dataHolder;
    final ApiResponseParser owner;

    NotifyChangedRunnable(ApiResponseParser apiResponseParser, RewardFragment rFrag) {
        owner=apiResponseParser;
        dataHolder=rFrag;
    }

    @Override
    public void run() {
        dataHolder.adapter.notifyDataSetChanged();
    }
}
