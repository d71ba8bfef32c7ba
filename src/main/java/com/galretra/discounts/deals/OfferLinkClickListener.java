/*
 * Opens the first offer item's siteUrl with an ACTION_VIEW intent when the payout dialog's banner
 * is tapped, then closes the dialog.
 */
package com.galretra.discounts.deals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;

class OfferLinkClickListener implements View.OnClickListener {
    final GiftOfferFragment fragment;
    final ArrayList offers;
    final com.galretra.discounts.deals.d.MessageDialog dialog;

    OfferLinkClickListener(GiftOfferFragment giftOfferFragment, ArrayList offers, com.galretra.discounts.deals.d.MessageDialog dialog) {
        this.fragment = giftOfferFragment;
        this.offers = offers;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // Any failure, such as an empty list or no activity that can handle the intent, is
            // printed. The dialog then stays open, because dismiss runs only after startActivity
            // succeeds.
            String url = ((com.galretra.discounts.deals.utils.GoalItem) offers.get(0)).siteUrl;

            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            fragment.startActivity(browserIntent);
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
