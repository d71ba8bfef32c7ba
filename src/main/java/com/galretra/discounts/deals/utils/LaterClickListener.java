/*
 * Handles the rating dialog's later button. It sets the activity's static search-visible flag and
 * closes the dialog without saving any rater state.
 */
package com.galretra.discounts.deals.utils;

import android.view.View;

import com.galretra.discounts.deals.MainFragmentActivity;
import com.galretra.discounts.deals.d.MessageDialog;

class LaterClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final AppRater rater;

    LaterClickListener(AppRater appRater, MessageDialog rateDialog) {
        rater=appRater;
        dialog=rateDialog;
    }

    @Override
    public void onClick(View v) {
        MainFragmentActivity.isSearchVisible = true;
        dialog.dismiss();
    }
}
