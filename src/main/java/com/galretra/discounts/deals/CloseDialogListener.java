/*
 * Click handler that closes the MessageDialog it was built with, and does nothing else on a click
 * from its view.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

class CloseDialogListener implements View.OnClickListener
{
    final ProfileSettingsFragment fragment;
    final MessageDialog dialog;

    CloseDialogListener(ProfileSettingsFragment fragment, MessageDialog dialog) {

        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
