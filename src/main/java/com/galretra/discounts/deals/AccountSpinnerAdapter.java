/*
 * Fills a spinner with an array of account strings, building each row from the platform's
 * simple_spinner_dropdown_item layout through the login activity's inflater. The closed spinner
 * view and the drop-down rows show the same text with 7-pixel padding, and only the closed view
 * turns the text white. Positions index straight into the array, so they must stay below its
 * length.
 */
package com.galretra.discounts.deals;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/* class to populate account emails   */
class AccountSpinnerAdapter extends BaseAdapter {

    /**
     * Backing array; getCount returns its length, so an empty array gives an empty spinner.
     */
    String[] accounts;
    final LoginActivity activity;

    /**
     * The context argument is not kept; all inflation goes through the activity.
     */
    public AccountSpinnerAdapter(LoginActivity activity, Context context, String[] items) {
        this.activity = activity;
        this.accounts = items;
    }

    public String getAccount(int position) {
        return accounts[position];
    }

    public int getCount() {
        return accounts.length;
    }

    public Object getItem(int i) {
        return getAccount(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // A new row is inflated on every call, and the convertView passed in is replaced rather
        // than reused.
        convertView = activity.getLayoutInflater().inflate(
                android.R.layout.simple_spinner_dropdown_item, null);

        String item = getAccount(position);
        TextView text1 = (TextView) convertView
                .findViewById(android.R.id.text1);

        text1.setPadding(7, 7, 7, 7);
        text1.setText(item);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Same row as the drop-down version, plus white text for the collapsed spinner.
        convertView = activity.getLayoutInflater().inflate(
                android.R.layout.simple_spinner_dropdown_item, null);

        String item = getAccount(position);
        TextView text1 = (TextView) convertView
                .findViewById(android.R.id.text1);

        text1.setPadding(7, 7, 7, 7);
        text1.setTextColor(Color.WHITE);
        text1.setText(item);
        return convertView;
    }
}
