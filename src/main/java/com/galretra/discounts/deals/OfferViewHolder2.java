/*
 * Holds the image and description views of one offer row, found once when the holder is built so
 * an adapter can rebind them without searching again.
 */
package com.galretra.discounts.deals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class OfferViewHolder2 extends RecyclerView.ViewHolder {
    ImageView offerImage;
    TextView descriptionText;

    public OfferViewHolder2(View view) {
        super(view);
        this.offerImage = (ImageView) view.findViewById(R.id.offerIV);
        this.descriptionText = (TextView) view.findViewById(R.id.descTV);
    }
}
