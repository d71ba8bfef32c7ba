/*
 * Drawer toggle for MenuFragment that refreshes the action bar menu and hides the keyboard
 * whenever the drawer opens or closes. On opening it also refills the header with the stored
 * profile image, email and user name, so the header shows changes made while the drawer was
 * closed.
 */
package com.galretra.discounts.deals;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galretra.discounts.deals.utils.DateFormatter;

class MenuDrawerToggle extends ActionBarDrawerToggle {

    final MenuFragment fragment;

    MenuDrawerToggle(MenuFragment fragment, Activity activity, DrawerLayout drawer, int open, int close) {
        super(activity, drawer, open, close);
        this.fragment = fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // isAdded guards the getActivity calls, since a detached fragment has no activity; drawer
        // events after detaching are ignored.
        if (fragment.isAdded()) {
            fragment.getActivity().supportInvalidateOptionsMenu();
            DateFormatter.hideKeyboard(fragment.getActivity());
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (fragment.isAdded()) {
            fragment.getActivity().supportInvalidateOptionsMenu();
            DateFormatter.hideKeyboard(fragment.getActivity());
            if (fragment.profileImage != null) {
                // A null, blank or empty image URL falls back to the bundled profile picture. Any
                // other URL is loaded into the view by ImageLoader with the fragment's display
                // options.
                if (fragment.prefs.getProfileImage() != null && fragment.prefs.getProfileImage().trim().length() > 0
                        && !fragment.prefs.getProfileImage().equals("")) {
                    ImageLoader.getInstance().displayImage(fragment.prefs.getProfileImage(), fragment.profileImage,
                            fragment.imageOptions);
                } else {
                    fragment.profileImage.setImageResource(R.drawable.profile_pic);
                }
            }
            // Email and name are refreshed even when profileImage is null.
            fragment.emailView.setText(fragment.prefs.getEmail());
            fragment.nameView.setText(fragment.prefs.getUserName());
        }
    }
}
