/*
 * Wraps adding a single LinkedHashMap to a RewardFragment's items list in a Runnable. Whatever
 * executes Runnables decides when the map joins the list.
 */
package com.galretra.discounts.deals.utils;

import com.galretra.discounts.deals.RewardFragment;

import java.util.LinkedHashMap;

class AddMapTaskRunnable implements Runnable {
    final RewardFragment dataHolder;
    final LinkedHashMap map;
    final ApiResponseParser owner;

    AddMapTaskRunnable(ApiResponseParser apiResponseParser, RewardFragment rFrag, LinkedHashMap map) {
        owner=apiResponseParser;
        dataHolder=rFrag;
        this.map=map;
    }

    @Override
    public void run() {
        // Appends, never replaces, so the list grows by one entry per run.
        dataHolder.items.add(map);
    }
}
