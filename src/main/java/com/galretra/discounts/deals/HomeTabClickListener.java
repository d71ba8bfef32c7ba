/*
 * Sends the user to page 2 of the home pager, closing the navigation drawer first if it is open.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.galretra.discounts.deals.utils.CleanupFragment;

class HomeTabClickListener implements View.OnClickListener {

    final MainFragmentActivity activity;

    HomeTabClickListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.navigationDrawerFragment.isDrawerOpen()) {
            activity.navigationDrawerFragment.toggleDrawer();
        }

        // If HomeFragment is already visible, its static pager is moved in place; otherwise a new
        // HomeFragment is shown with startPage 2. The cast requires the visible fragment to be a
        // CleanupFragment.
        if (((CleanupFragment) activity.getVisibleFragment()).getClass().equals(HomeFragment.class)) {
            if (HomeFragment.pager != null) {
                // Index 2 exists only with at least three pages, so a count of 3 moves the pager
                // and a count of 2 does nothing.
                if (HomeFragment.pager.getAdapter().getCount() > 2) {
                    HomeFragment.pager.setCurrentItem(2);
                }
            }
        } else {
            HomeFragment homeFrag = new HomeFragment();
            homeFrag.startPage = 2;
            activity.showFragment(homeFrag, true);
        }
    }
}
