/*
 * Draws the earnings history rows for HistoryFragment from ContactInfo records, keeping each row's
 * views in a CompletedViewHolder2 stored as the view tag. The record fields carry history data:
 * getPhone holds the timestamp, getAddress the amount and getEmail the mode. The timestamp is
 * turned from day-month-year 24-hour form into 12-hour form with an AM/PM marker, and the raw text
 * is shown if it cannot be parsed.
 */
package com.galretra.discounts.deals;

import android.content.Context;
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

public class CompletedHistoryAdapter extends ArrayAdapter<ContactInfo> {
    /**
     * Same list object handed to the superclass, so the rows getView reads are the rows the
     * adapter counts.
     */
    ArrayList<ContactInfo> items;
    final HistoryFragment fragment;

    public CompletedHistoryAdapter(HistoryFragment activity, Context context, ArrayList<ContactInfo> resource) {
        super(context, R.layout.pay_hist_row, resource);
        this.items = resource;
        this.fragment = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        CompletedViewHolder2 history = null;
        // A new view looks up its three TextViews once and caches them in the tag; a recycled view
        // takes the holder back from its tag.
        if (view == null) {
            history = new CompletedViewHolder2(this);
            LayoutInflater vi = fragment.getActivity().getLayoutInflater();
            view = vi.inflate(R.layout.completed_hist_row, null);
            history.modeView = ((TextView) view.findViewById(R.id.tvMode));
            history.amountView = ((TextView) view.findViewById(R.id.tvAmount));
            history.dateView = ((TextView) view.findViewById(R.id.tvDate));
            view.setTag(history);
        } else {
            history = (CompletedViewHolder2) view.getTag();
        }
        String formattedDate = items.get(position).getPhone();
        // Example: a time of 14:30:00 is shown as 02:30 with a PM marker, whose text depends on
        // the default locale; unparsable or null text skips the catch block's work and is shown as
        // it came.
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
            Date d = format.parse(formattedDate);
            format.applyPattern("dd-MM-yyyy hh:mm aaa");
            formattedDate = format.format(d);
        } catch (Exception e) {
        }
        history.dateView.setText( formattedDate);
        history.amountView.setText(items.get(position).getAddress());
        history.modeView.setText(items.get(position).getEmail());
        return view;
    }
}
