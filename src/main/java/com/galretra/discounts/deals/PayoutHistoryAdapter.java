/*
 * Draws payout history rows for HistoryFragment from ContactInfo records, keeping each row's views
 * in a PayoutViewHolder stored as the view tag. getPhone holds the timestamp, turned from
 * year-month-day 24-hour form into day-month-year 12-hour form. getWebsite holds the amount as
 * HTML, and getEmail holds the payout mode. Rows whose mode is exactly "recharge" show the
 * getImageUrl text in small type under the mode, plus a report link wired to a ReportClickListener
 * for that position.
 */
package com.galretra.discounts.deals;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galretra.discounts.deals.utils.ContactInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PayoutHistoryAdapter extends ArrayAdapter<ContactInfo> {
    ArrayList<ContactInfo> items;
   final HistoryFragment fragment;

    public PayoutHistoryAdapter(HistoryFragment activity, Context context, ArrayList<ContactInfo> resource) {
        super(context, R.layout.pay_hist_row, resource);
        this.items = resource;
        this.fragment = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        PayoutViewHolder history;
        if (view == null) {
            history = new PayoutViewHolder(this);
            LayoutInflater vi = fragment.getActivity().getLayoutInflater();
            view = vi.inflate(R.layout.pay_hist_row, null);
            history.modeView = (TextView) view.findViewById(R.id.tvMode);
            history.amountView = (TextView) view.findViewById(R.id.tvAmount);
            history.dateView = (TextView) view.findViewById(R.id.tvDate);
            history.reportView = (TextView) view.findViewById(R.id.reportTV);
            view.setTag(history);
        } else {
            history = (PayoutViewHolder) view.getTag();
        }

        // Example: a time of 14:30:00 is shown as 02:30 with a PM marker; text that cannot be
        // parsed is shown unchanged.
        String formattedDate = items.get(position).getPhone();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date d = format.parse(formattedDate);
            format.applyPattern("dd-MM-yyyy hh:mm aaa");
            formattedDate = format.format(d);
        } catch (Exception e) {
        }
        history.dateView.setText(formattedDate);
        history.amountView.setText(Html.fromHtml(items.get(position).getWebsite()));
        // getEmail must not be null here, because equals is called on it.
        if(!items.get(position).getEmail().equals("recharge")) {
            history.modeView.setText(items.get(position).getEmail());
            // A recycled view may have shown the report link for an earlier recharge row, so it is
            // hidden again here.
            history.reportView.setVisibility(View.GONE);
        }else {
            history.modeView.setText(Html.fromHtml(items.get(position).getEmail() + "\n<small>"+items.get(position).getImageUrl()+"</small>" ));
            history.reportView.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, so a recycled row reports the position and date
            // it shows now, not the ones it showed before.
            history.reportView.setOnClickListener(new ReportClickListener(this, history,position, formattedDate));
        }
        return view;
    }
}
