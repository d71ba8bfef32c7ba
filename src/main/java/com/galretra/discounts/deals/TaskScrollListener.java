/*
 * Toggles TaskFragment's other-offers button as the list scrolls. Each scroll stores countItems()
 * in scrollTarget and compares it with the visible range.
 */
package com.galretra.discounts.deals;

import android.support.v7.widget.RecyclerView;

import com.galretra.discounts.deals.utils.MojoPrefs;

class TaskScrollListener extends RecyclerView.OnScrollListener {

    private final TaskFragment owner;

    TaskScrollListener(TaskFragment owner){
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        owner.scrollTarget = owner.countItems();
        int first = owner.layoutManager.findFirstVisibleItemPosition();
        int scroll = owner.layoutManager.findLastVisibleItemPosition();
        if (first == 0) {
            owner.showOtherOffers();
        } else if (owner.scrollTarget - first < (scroll - first) + MojoPrefs.levels.size()) {
            owner.hideOtherOffers();
        } else {
            owner.showOtherOffers();
        }

    }

}
