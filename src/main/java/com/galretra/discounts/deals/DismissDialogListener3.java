/*
 * Click listener that closes the dialog it was built with, whatever view was clicked; ShareTask
 * attaches it to a cancel button.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener3 implements View.OnClickListener
{
    final ShareTask task;
    final Dialog dialog;

    DismissDialogListener3(ShareTask task, Dialog dialog)
    {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
