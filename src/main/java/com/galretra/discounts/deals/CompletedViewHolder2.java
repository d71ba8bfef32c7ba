/*
 * Caches the date, amount and mode TextViews of one earnings row so CompletedHistoryAdapter can
 * skip view lookups on recycled rows.
 */
package com.galretra.discounts.deals;

import android.widget.TextView;

class CompletedViewHolder2 {
    TextView dateView,amountView, modeView;
    final CompletedHistoryAdapter adapter;
    CompletedViewHolder2(CompletedHistoryAdapter adap){
        adapter = adap;
    }
}
