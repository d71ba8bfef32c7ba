/*
 * Adapts a list of SpinnerItem2 entries for a spinner, showing each entry's label in both the
 * closed view and the drop-down list. Both views inflate through the fragment's context, which
 * must be an Activity for the casts to succeed.
 */
package com.galretra.discounts.deals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class DropDownAdapter extends BaseAdapter {

    final WalletDialogController fragment;
    private ArrayList<SpinnerItem2> items;

    public DropDownAdapter(WalletDialogController walletDialogController, ArrayList arrayList) {
        this.fragment = walletDialogController;
        // The caller's list is held by reference, so later changes to it affect getCount and the
        // items shown.
        this.items = arrayList;
    }

    public SpinnerItem2 getItemAt(int i) {
        return (SpinnerItem2) this.items.get(i);
    }

    public int getCount() {
        return this.items.size();
    }

    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call. The passed-in view is never reused here, unlike in
        // getView.
        View inflate = ((Activity) this.fragment.context).getLayoutInflater().inflate(17367049, null);
        SpinnerItem2 item = getItemAt(i);
        TextView textView = (TextView) inflate.findViewById(16908308);
        // setPadding takes pixels, so the 7-pixel inset does not scale with screen density.
        textView.setPadding(7, 7, 7, 7);
        textView.setText(item.label);
        return inflate;
    }

    public Object getItem(int i) {
        return getItemAt(i);
    }

    public long getItemId(int i) {
        // Ids are not distinct, because every position reports 0.
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = ((Activity) this.fragment.context).getLayoutInflater().inflate(R.layout.custom_spinner, null);
        }
        // A recycled view is given this item's label too.
        SpinnerItem2 item = getItemAt(i);
        TextView textView = (TextView) view.findViewById(R.id.text1);
        textView.setPadding(7, 7, 7, 7);
        textView.setText(item.label);
        return view;
    }
}
