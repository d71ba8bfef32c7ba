/*
 * An Animation that sets two views' alpha directly in applyTransformation instead of through the
 * Transformation, so the final alphas stay on the views after it ends.
 */
package com.galretra.discounts.deals.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Cross-fade over 500 ms: the outgoing view's alpha runs from 1 to 0 while the incoming one's
 * runs from 0 to 1. Started on both views, it sets both alphas on every frame.
 */
final class FadeAnimation extends Animation {
    final View fromView;
    final View toView;

    FadeAnimation(View from, View to) {
        fromView = from;
        toView = to;
        setDuration(500);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At interpolatedTime 0.25 the outgoing view has alpha 0.75 and the incoming 0.25; the two
        // always add up to 1.
        fromView.setAlpha(1 - interpolatedTime);
        toView.setAlpha(interpolatedTime);
    }
}
