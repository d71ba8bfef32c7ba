/*
 * OfferFetchTask posts this after a successful load. It calls the list's a(0) and makes the
 * other-offers button visible.
 */
package com.galretra.discounts.deals;

import android.view.View;

class RevealOffersRunnable implements Runnable {

    private final OfferFetchTask task;

    RevealOffersRunnable(OfferFetchTask task){
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.taskList.a(0);
        task.owner.otherOffersView
                .setVisibility(View.VISIBLE);
    }

}
