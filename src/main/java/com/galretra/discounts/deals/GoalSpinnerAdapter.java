/*
 * Spinner adapter over SpinnerItem entries that displays each entry's title. The closed spinner
 * uses the custom_spinner layout, and the open list uses the platform dropdown row. Both paths
 * look up the item by position and apply the same 7-pixel padding. The controller's context must
 * be an Activity for the inflater casts to succeed.
 */
package com.galretra.discounts.deals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class GoalSpinnerAdapter extends BaseAdapter {
    final WalletDialogController fragment;
    private ArrayList<SpinnerItem> items;

    public GoalSpinnerAdapter(WalletDialogController fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    public SpinnerItem itemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        // A dropdown row is inflated fresh on every call and the passed-in view is discarded, so
        // rows are never reused here.
        view = ((Activity) fragment.context).getLayoutInflater().inflate(
                android.R.layout.simple_spinner_dropdown_item, null);
        SpinnerItem item = itemAt(position);
        TextView spinnerText = (TextView) view.findViewById(android.R.id.text1);
        spinnerText.setPadding(7, 7, 7, 7);
        spinnerText.setText(item.title);
        return view;
    }

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflating with a null parent means layout parameters on the layout's root are not
            // applied.
            view = ((Activity) fragment.context).getLayoutInflater().inflate(R.layout.custom_spinner, null);
        }
        // A recycled view still shows the previous item, so the text is always refreshed
        SpinnerItem item = itemAt(position);
        TextView spinnerText = (TextView) view.findViewById(R.id.text1);
        spinnerText.setPadding(7, 7, 7, 7);
        spinnerText.setText(item.title);
        return view;
    }
}
