package com.galretra.discounts.deals.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

/**
 * Opens the store page for this package, then marks the app as rated in both preference stores.
 */
class RateClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final AppRater rater;

    RateClickListener(AppRater appRater, MessageDialog rateDialog) {
        rater=appRater;
        dialog=rateDialog;
    }

    @Override
    public void onClick(View v) {
        String appId = rater.context.getPackageName();
        String useMarketUrl;

        useMarketUrl = String.format("market://details?id=%s", appId);

        Uri marketUri = Uri.parse(useMarketUrl);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(marketUri);
        // Nothing opens if no activity handles market URIs.
        try {
            rater.context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No store app available.
        }

        // The rated flag is saved after the store intent is attempted.
        rater.ratedCurrentVersion = true;
        rater.saveState();

        new MojoPrefs(rater.context).setReviewGiven(true);

        dialog.dismiss();
    }
}
