/*
 * Click listener that opens ProfileSettingsFragment through the host activity and then clears the
 * fragment's menu selection, so no menu row stays marked.
 */
package com.galretra.discounts.deals;

import android.view.View;

class MenuNavClickListener implements View.OnClickListener {

    final MenuFragment fragment;

    MenuNavClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainFragmentActivity mainFragAct = (MainFragmentActivity) fragment.getActivity();
        mainFragAct.showFragment(new ProfileSettingsFragment(), true);
        fragment.clearSelection();
    }
}
