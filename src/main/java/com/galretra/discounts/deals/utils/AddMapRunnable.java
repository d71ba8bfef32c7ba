/*
 * Packages one append of a LinkedHashMap to a RewardFragment's items list as a Runnable. The
 * append happens when the runnable is run, not when it is built.
 */
package com.galretra.discounts.deals.utils;

import com.galretra.discounts.deals.RewardFragment;

import java.util.LinkedHashMap;

class AddMapRunnable implements Runnable {
    final RewardFragment dataHolder;
    final LinkedHashMap map;
    final ApiResponseParser owner;

    AddMapRunnable(ApiResponseParser apiResponseParser, RewardFragment rFrag, LinkedHashMap map) {
        owner=apiResponseParser;
        dataHolder=rFrag;
        this.map=map;
    }

    @Override
    public void run() {
        // Each run appends the same map instance again, so running it twice adds a duplicate
        // entry.
        dataHolder.items.add(map);
    }
}
