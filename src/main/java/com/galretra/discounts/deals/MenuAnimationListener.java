/*
 * Chains the menu button animations of MainFragmentActivity by checking which animation object has
 * ended. When startAnimPrimary ends, the tertiary button plays startAnimSecondary and becomes
 * visible. When closeAnimSecondary ends, the secondary button plays closeAnimPrimary and the
 * tertiary button is hidden. When that one ends, the secondary button is hidden and the primary
 * button rotates back to its plus icon; any other animation is ignored.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.view.animation.Animation;

class MenuAnimationListener implements  Animation.AnimationListener{
    final MainFragmentActivity activity;
    MenuAnimationListener(MainFragmentActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(animation == activity.startAnimPrimary){
            activity.tertiaryFab.startAnimation(activity.startAnimSecondary);
            activity.tertiaryFab.setVisibility(View.VISIBLE);
        }
        else
        if(animation == activity.closeAnimSecondary){
            activity.secondaryFab.startAnimation(activity.closeAnimPrimary);
            activity.tertiaryFab.setVisibility(View.GONE);
        }
        else
        if(animation == activity.closeAnimPrimary){
            activity.secondaryFab.setVisibility(View.GONE);
            activity.primaryFab.startAnimation(activity.rotateAnim);
            activity.primaryFab.setImageResource(R.drawable.plus);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
