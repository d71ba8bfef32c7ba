/*
 * One click handler shared by the toolbar icons. It dispatches by comparing the clicked view with
 * the controller's icon references, so it only reacts to views the controller bound.
 */
package com.galretra.discounts.deals.utils;

import android.view.View;

import com.galretra.discounts.deals.WalletDialogController;

class ToolbarClickListener implements View.OnClickListener {
    final ToolbarController toolbar;

    ToolbarClickListener(ToolbarController bar) {
        toolbar=bar;
    }

    @Override
    public void onClick(View v) {
        if (v == toolbar.menuIcon)
            toolbar.activity.navigationDrawerFragment.toggleDrawer();
        else if (v == toolbar.walletIcon){
            // Creates the wallet controller on the first wallet tap and keeps it on the activity,
            // so later taps reuse it.
            if (toolbar.activity.walletHandler == null) {
                toolbar.activity.walletHandler = new WalletDialogController();
            }
            // With enough balance the recharge flow opens; otherwise the wallet view opens.
            if(toolbar.activity.hasEnoughBalance())
                toolbar.activity.walletHandler.showRecharge(toolbar.activity, null);
            else
                toolbar.activity.walletHandler.showWallet(toolbar.activity);
        }else if (v == toolbar.subMenuIcon) {
            toolbar.showSubMenu(v);
        }else if(v==toolbar.backIcon){
            toolbar.activity.onBackPressed();
        }
    }
}
