/*
 * Handles the rating dialog's decline button. It marks the AppRater as declined and persists that
 * flag, so later showIfNeeded calls return false, then closes the dialog.
 */
package com.galretra.discounts.deals.utils;

import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

class DeclineClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final AppRater rater;

    DeclineClickListener(AppRater appRater, MessageDialog rateDialog) {
        rater=appRater;
        dialog=rateDialog;
    }

    @Override
    public void onClick(View v) {
        rater.declinedToRate = true;
        rater.saveState();
        dialog.dismiss();
    }
}
