/*
 * Caches the date, amount, mode and report TextViews of one payout row so PayoutHistoryAdapter can
 * skip lookups on recycled rows; ReportClickListener and ReEnableRunnable2 reach the report link
 * through it.
 */
package com.galretra.discounts.deals;

import android.widget.TextView;

class PayoutViewHolder {
    TextView dateView,amountView, modeView, reportView;
    final PayoutHistoryAdapter adapter;
    PayoutViewHolder(PayoutHistoryAdapter adap){
        adapter = adap;
    }
}
