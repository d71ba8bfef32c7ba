/*
 * Reacts to a category choice by emptying the controller's circle list and notifying its adapter.
 * It then starts a RechargeValuesTask, so the list is cleared on screen before new values load.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.AdapterView;

class CategorySelectListener implements AdapterView.OnItemSelectedListener {
    final WalletDialogController fragment;

    CategorySelectListener(WalletDialogController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored, so picking the first entry leaves the current list and adapter
        // untouched.
        if (position > 0) {
            fragment.circleList.removeAll(fragment.circleList);
            fragment.circleAdapter.notifyDataSetChanged();
            new RechargeValuesTask(fragment).execute(new Void[0]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
