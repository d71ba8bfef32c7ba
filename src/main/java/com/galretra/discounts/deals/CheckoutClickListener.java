/*
 * Click handler for the info dialog that CheckoutTask shows, which may move its fragment to the
 * password step and then closes the dialog.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class CheckoutClickListener implements View.OnClickListener {

    final Dialog dialog;

    final CheckoutTask task;

    CheckoutClickListener(CheckoutTask checkoutTask, Dialog dialog) {
        this.task = checkoutTask;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // CheckoutTask sets otpStage to true only when the reply status is "1".
        if (this.task.fragment.otpStage) {
            this.task.fragment.showPasswordStep(this.task.goalItem);
        }
        this.dialog.dismiss();
    }
}
