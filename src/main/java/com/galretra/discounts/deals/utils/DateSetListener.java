/*
 * Writes the picked date into a TextView as year-month-day, adding one to the zero-based month and
 * using no zero padding. For example, month index 2 and day 5 give text ending in "-3-5".
 */
package com.galretra.discounts.deals.utils;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final TextView title;

    DateSetListener(TextView title) {
        this.title = title;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        title.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
    }
}
