/*
 * Closes the info dialog from RedeemTask. When the parsed status was "1" it first saves the
 * fragment's mobileNumber to the session, and it always clears otpStage.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

import com.galretra.discounts.deals.utils.ApiResponseParser;

class RedeemDialogClickListener implements View.OnClickListener {

    final ApiResponseParser parser;

    final Dialog dialog;

    final RedeemTask task;

    RedeemDialogClickListener(RedeemTask redeemTask, ApiResponseParser apiResponseParser, Dialog dialog) {
        this.task = redeemTask;
        this.parser = apiResponseParser;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The status is read at tap time from the parser captured at construction.
        if (this.parser.status.equals("1")) {
            this.task.fragment.userSession.setMRupeeMobNum(this.task.fragment.mobileNumber);
        }
        this.task.fragment.otpStage = false;
        this.dialog.dismiss();
    }
}
