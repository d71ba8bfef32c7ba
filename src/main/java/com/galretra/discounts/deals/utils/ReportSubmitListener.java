/*
 * Submit handler for the report dialog: for a recharge report it posts only the id through
 * DialogHelper.sendRequestWithId; otherwise it writes both toggle states into the report map and
 * posts it with sendReport. The dialog is dismissed in both cases once the request has been
 * started.
 */
package com.galretra.discounts.deals.utils;

import android.content.Context;
import android.view.View;
import android.widget.ToggleButton;

import com.galretra.discounts.deals.d.MessageDialog;

import java.util.LinkedHashMap;

final class ReportSubmitListener implements View.OnClickListener {
    final boolean recharge;
    final Context context;
    final MojoPrefs session;
    final LinkedHashMap reportData;
    final ToggleButton appEverToggle;
    final ToggleButton appBeforeToggle;
    final MessageDialog dialog;

    ReportSubmitListener(boolean recharge, Context context, MojoPrefs session, LinkedHashMap reportData, ToggleButton tb1, ToggleButton tb2, MessageDialog d) {
        this.recharge     = recharge;
        this.context     = context;
        this.session     = session;
        this.reportData  = reportData;
        appEverToggle   = tb1;
        appBeforeToggle = tb2;
        dialog          = d;
    }

    @Override
    public void onClick(View v) {
        if (recharge) {
            DialogHelper.sendRequestWithId(context, session, (String) reportData.get("id"));
        } else {
            // The map is the one the dialog received, so these flags stay in it after submission;
            // for example, only the first toggle checked gives app_ever 1 and app_before 0.
            reportData.put("app_ever", (appEverToggle.isChecked())?"1":"0");
            reportData.put("app_before", (appBeforeToggle.isChecked())?"1":"0");
            DialogHelper.sendReport(context, session, reportData);
        }
        dialog.dismiss();
    }
}
