/*
 * Keeps the views of one in-progress offer card, found once in custom_inprogress_row so
 * OfferListAdapter can bind them again without looking them up; optionPanel is the container that
 * the adapter empties and fills with option rows.
 */
package com.galretra.discounts.deals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OfferRowViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    TextView dateView;
    TextView nameView;
    LinearLayout optionPanel;

    public OfferRowViewHolder(View row) {
        super(row);
        iconView = (ImageView) row.findViewById(R.id.appIconIV);
        dateView = (TextView) row.findViewById(R.id.installedDateTV);
        nameView = (TextView) row.findViewById(R.id.appNameTV);
        optionPanel = (LinearLayout) row.findViewById(R.id.optionPanel);
    }
}
