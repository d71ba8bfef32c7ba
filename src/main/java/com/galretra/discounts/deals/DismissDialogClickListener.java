/*
 * Click listener that closes the dialog passed to its constructor and changes no other state, so
 * the screen behind the dialog stays as it was.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final MainFragmentActivity activity;
    final Dialog dialog;

    DismissDialogClickListener(MainFragmentActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
