/*
 * Groups the title, discount, price, expiry, address, container and image views of one list row,
 * plus an InProgressRetentionAdapter reference fixed at construction.
 */
package com.galretra.discounts.deals;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class DealViewHolder {

    TextView title;
    TextView discount;
    TextView price;
    TextView expiry;
    TextView address;
    LinearLayout container;
    ImageView image;
    final InProgressRetentionAdapter adapter;

    DealViewHolder(InProgressRetentionAdapter adapter2) {
        adapter = adapter2;
    }
}
