/*
 * Close handler for the result dialog that PaypalSaveTask shows after saving the email. A click
 * only dismisses that dialog.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class CloseResultDialogListener implements View.OnClickListener
{
    final PaypalSaveTask parent;
    final Dialog dialog;

    CloseResultDialogListener(PaypalSaveTask task, Dialog dialog) {

        this.parent = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
