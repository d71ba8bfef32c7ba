/*
 * Holds the views of one offer list row, looked up once when the row is created. viewType 0 is the
 * group header layout and fills only the header fields. Any other type is the child row layout and
 * fills only the offer fields, so the other set stays null.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.levelupstudio.recyclerview.j;

public class OfferViewHolder extends j {
	ImageView offerIcon, arrowIcon, rowIcon;
	RelativeLayout taskRow, dummyRow;
	TextView description;
	TextView reward, selectButton, details, appName, retentionText;
    
    public OfferViewHolder(View v, int viewType) {
        super(v);
       
    // The type must match the layout that OffersAdapter.createOfferViewHolder inflated, or
    // findViewById returns null for these ids.
    if (viewType == 0) {
		this.taskRow = (RelativeLayout) v.findViewById(R.id.taskRowRL);
		this.dummyRow = (RelativeLayout) v.findViewById(R.id.dummyRL);
		this.offerIcon = (ImageView) v.findViewById(R.id.offerwallIV);
		this.arrowIcon = (ImageView) v.findViewById(R.id.arrowIV);
		this.description = (TextView) v.findViewById(R.id.descTV);
	} else {
		this.reward = (TextView) v.findViewById(R.id.tvreward);
		this.details = (TextView) v.findViewById(R.id.tvDetails);
		this.selectButton = (TextView) v.findViewById(R.id.btSelect);
		this.rowIcon = (ImageView) v.findViewById(R.id.row_icon);
		this.appName = (TextView) v.findViewById(R.id.tvApp);
		this.retentionText = (TextView) v.findViewById(R.id.retentionTV);
	}
    }
}
