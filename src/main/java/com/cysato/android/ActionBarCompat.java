/*
 * Static helpers for an activity's platform action bar: turn on the home/up button, force a menu
 * item to always show as an action, attach a submenu provider, and set the title. Each helper does
 * nothing when the activity, its action bar or a required argument is null.
 */
package com.cysato.android;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

/**
 * Helpers for setting up the action bar.
 */
public class ActionBarCompat {

    public static void enableHomeButton(Activity activity) {
        if (activity != null && activity.getActionBar() != null) {
            activity.getActionBar().setDisplayShowHomeEnabled(true);
            activity.getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public static void showActionItem(Activity activity, MenuItem item) {
        if (activity != null && activity.getActionBar() != null && item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            activity.getActionBar().show();
        }
    }

    /**
     * Does the same as showActionItem and then also attaches a SubMenuProvider built from the
     * activity and the string adapter. A null adapter skips the whole method, including showing
     * the item.
     */
    public static void showActionItemWithProvider(Activity activity, MenuItem item, ArrayAdapter<String> items) {
        if (activity != null && activity.getActionBar() != null && item != null && items != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            activity.getActionBar().show();
            item.setActionProvider(new SubMenuProvider(activity, items));
        }
    }

    public static void setActionBarTitle(Activity activity, String title) {
        if (activity != null && activity.getActionBar() != null) {
            activity.getActionBar().setTitle(title);
        }
    }

    /**
     * Matches only the framework's android.R.id.home. Both help desk activities use this to finish
     * on up navigation.
     */
    public static boolean isHomeItem(int itemId) {
        return (itemId == android.R.id.home);
    }

}
