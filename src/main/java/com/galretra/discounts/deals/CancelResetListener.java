/*
 * Cancel handler for the reset-password confirmation dialog built by ResetPasswordDialogListener.
 * A click only dismisses that dialog, so no reset request is sent.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class CancelResetListener implements View.OnClickListener
{
    final ResetPasswordDialogListener parent;
    final Dialog dialog;

    CancelResetListener(ResetPasswordDialogListener parent, Dialog dialog) {

        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
