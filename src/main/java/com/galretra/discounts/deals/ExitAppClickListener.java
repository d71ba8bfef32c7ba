/*
 * Click listener that finishes the activity and then dismisses the dialog, so confirming the
 * dialog closes the whole screen.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class ExitAppClickListener implements View.OnClickListener {

    final MainFragmentActivity activity;
    final Dialog dialog;

    ExitAppClickListener(MainFragmentActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        dialog.dismiss();
    }
}
