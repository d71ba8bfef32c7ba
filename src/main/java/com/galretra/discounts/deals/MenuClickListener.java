/*
 * Handles taps on the three floating menu buttons of MainFragmentActivity. Each tap disables the
 * tapped view and posts a ReEnableViewRunnable to enable it one second later, so further taps in
 * that second are not delivered. The primary button opens or closes the menu based on whether the
 * secondary button is visible, and MenuAnimationListener finishes the chain. The secondary and
 * tertiary buttons open wallet dialogs through a WalletDialogController created on first use, and
 * show the plain wallet when hasEnoughBalance is false.
 */
package com.galretra.discounts.deals;

import android.view.View;

class MenuClickListener  implements View.OnClickListener{
    final MainFragmentActivity activity;
    MenuClickListener(MainFragmentActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v){
        v.setEnabled(false);
        v.postDelayed(new ReEnableViewRunnable(this, v), 1000);
        if(v== activity.primaryFab){
            // A visible secondary button means the menu is open, so closing starts with the
            // tertiary button's animation.
            if(activity.secondaryFab.getVisibility() == View.VISIBLE)
                activity.tertiaryFab.startAnimation(activity.closeAnimSecondary);
            else{
                // Opening animates the secondary button first; MenuAnimationListener shows the
                // tertiary button when that ends, and the primary icon becomes a cross.
                activity.secondaryFab.startAnimation(activity.startAnimPrimary);
                activity.secondaryFab.setVisibility(View.VISIBLE);
                activity.primaryFab.startAnimation(activity.rotateAnim);
                activity.primaryFab.setImageResource(R.drawable.cross);
            }
        }else if(v==activity.secondaryFab){
            if(activity.walletHandler==null)
                activity.walletHandler = new WalletDialogController();
            if(activity.hasEnoughBalance())
                activity.walletHandler.showRecharge(activity, null);
            else
                activity.walletHandler.showWallet(activity);
        }else if( v== activity.tertiaryFab){
                if(activity.walletHandler==null)
                    activity.walletHandler = new WalletDialogController();
                if(activity.hasEnoughBalance())
                    activity.walletHandler.showOtherPayouts(activity);
                else
                    activity.walletHandler.showWallet(activity);

            }

        }
}
