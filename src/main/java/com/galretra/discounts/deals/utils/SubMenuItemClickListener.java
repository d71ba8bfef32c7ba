/*
 * Forwards each selection in the toolbar's popup menu to the main activity's handleMenuItem. Its
 * result is returned as whether the click was consumed.
 */
package com.galretra.discounts.deals.utils;

import android.view.MenuItem;
import android.widget.PopupMenu;

class SubMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final ToolbarController toolbar;

    SubMenuItemClickListener(ToolbarController bar) {
        toolbar=bar;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return toolbar.activity.handleMenuItem(item);
    }
}
