/*
 * TaskFragment.hideOtherOffers attaches this to its 500 ms fade-out. The view is set to GONE only
 * when the fade ends, so it stays laid out while fading.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    private final TaskFragment owner;

    HideAnimationListener(TaskFragment owner){
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.otherOffersView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
