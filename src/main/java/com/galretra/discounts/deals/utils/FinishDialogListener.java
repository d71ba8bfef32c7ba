/*
 * Click listener that finishes the hosting screen and then dismisses the message dialog. The
 * stored context is cast to Activity on each click, so it must be one.
 */
package com.galretra.discounts.deals.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

final class FinishDialogListener implements View.OnClickListener {
    final Context context;
    final MessageDialog dialog;

    FinishDialogListener(Context context, MessageDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ((Activity) context).finish();
        dialog.dismiss();
    }
}
