/*
 * Opens the fragment's payout options dialog when its offer image is tapped, passing the item list
 * stored under "value" in offerData.
 */
package com.galretra.discounts.deals;

import android.view.View;

import java.util.ArrayList;

class GiftImageClickListener implements View.OnClickListener {
    final GiftOfferFragment fragment;

    GiftImageClickListener(GiftOfferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ArrayList values = (ArrayList) this.fragment.offerData.get("value");
        this.fragment.showOfferDialog(values);
    }
}
