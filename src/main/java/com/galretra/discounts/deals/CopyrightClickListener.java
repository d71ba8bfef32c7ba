/*
 * Click listener that keeps its menu fragment and passes R.id.row_about to onRowSelected, so both
 * entries share one navigation path.
 */
package com.galretra.discounts.deals;

import android.view.View;

/**
 * The drawer's copyright line opens the About screen, as the About row does.
 */
class CopyrightClickListener implements View.OnClickListener {

    final MenuFragment fragment;

    CopyrightClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onRowSelected(R.id.row_about);
    }
}
