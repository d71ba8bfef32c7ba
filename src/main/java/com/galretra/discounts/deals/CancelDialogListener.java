/*
 * Click handler that dismisses the given MessageDialog on every click from the view it is attached
 * to, whatever that view's id is.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

class CancelDialogListener implements View.OnClickListener
{
    final ProfileSettingsFragment fragment;
    final MessageDialog dialog;

    CancelDialogListener(ProfileSettingsFragment fragment, MessageDialog dialog) {

        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
