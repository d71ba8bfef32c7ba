/*
 * Opens the report dialog for one recharge row of the payout history. A click disables the row's
 * report link and posts a ReEnableRunnable2 to enable it three seconds later. It then sends the
 * row's data to DialogHelper.showReportDialog in a LinkedHashMap, which keeps the keys in
 * insertion order. The keys are app_name, mojo, date and id, filled from getImageUrl, getWebsite,
 * the date shown in the row and getName.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.LinkedHashMap;

class ReportClickListener implements View.OnClickListener{
    final PayoutHistoryAdapter 	adapter;
    final PayoutViewHolder holder;
    final int position;
    final String date;

    ReportClickListener(PayoutHistoryAdapter adap, PayoutViewHolder h, int pos, String date1){
        adapter = adap;
        holder = h;
        position = pos;
        date = date1;
    }
    @Override
    public void onClick(View v) {
        holder.reportView.setEnabled(false);
        holder.reportView.postDelayed(new ReEnableRunnable2(this), 3000);
        LinkedHashMap<String, String> data1 = new LinkedHashMap<String, String>();
        data1.put("app_name", adapter.items.get(position).getImageUrl());
        data1.put("mojo", adapter.items.get(position).getWebsite());
        data1.put("date", date);
        data1.put("id", adapter.items.get(position).getName());

        DialogHelper.showReportDialog(adapter.fragment.getActivity(), data1,true);
    }
}
