/*
 * Completes a cross-fade through visibility. The incoming view becomes visible when the animation
 * starts, and the outgoing view is set GONE when it ends, so afterwards only the incoming view
 * takes layout space.
 */
package com.galretra.discounts.deals.utils;

import android.view.View;
import android.view.animation.Animation;

final class VisibilityAnimationListener implements Animation.AnimationListener {
    final View fadeInView;
    final View fadeOutView;

    VisibilityAnimationListener(View to, View from) {
        fadeInView=to;
        fadeOutView=from;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fadeOutView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fadeInView.setVisibility(View.VISIBLE);
    }
}
