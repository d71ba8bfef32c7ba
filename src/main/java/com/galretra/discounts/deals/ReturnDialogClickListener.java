/*
 * Closes the info dialog from PostRequestTask. When the parsed status was "1" it first stores the
 * fragment's mobileNumber in the session, and it clears otpStage in every case.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

import com.galretra.discounts.deals.utils.ApiResponseParser;

class ReturnDialogClickListener implements View.OnClickListener {

    final ApiResponseParser parser;

    final Dialog dialog;

    final PostRequestTask task;

    ReturnDialogClickListener(PostRequestTask postRequestTask, ApiResponseParser apiResponseParser, Dialog dialog) {
        this.task = postRequestTask;
        this.parser = apiResponseParser;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        if (this.parser.status.equals("1")) {
            this.task.fragment.userSession.setMRupeeMobNum(this.task.fragment.mobileNumber);
        }
        // Cleared for every status, so a later CheckoutClickListener tap no longer opens the
        // password step.
        this.task.fragment.otpStage = false;
        this.dialog.dismiss();
    }
}
