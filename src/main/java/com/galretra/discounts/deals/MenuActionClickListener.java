/*
 * Click listener that shows the logout dialog on the fragment's current activity; what happens
 * after that is up to the dialog.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.galretra.discounts.deals.utils.DialogHelper;

class MenuActionClickListener implements View.OnClickListener {

    final MenuFragment fragment;
    MenuActionClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showLogoutDialog(fragment.getActivity());
    }
}
