/*
 * Click handler that swaps the current MessageDialog for a reset-password confirmation. It
 * dismisses the first dialog and opens an info dialog through DialogHelper. It then wires the OK
 * button to SendResetEmailListener and the cancel button to CancelResetListener, and both receive
 * this listener and the new dialog.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.galretra.discounts.deals.d.MessageDialog;
import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.ArrayList;

class ResetPasswordDialogListener implements View.OnClickListener
{
    final ProfileSettingsFragment fragment;
    final MessageDialog dialog;

    ResetPasswordDialogListener(ProfileSettingsFragment fragment, MessageDialog dialog) {

        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // The first dialog is closed before the confirmation opens, so only one of them is on
        // screen.
        dialog.dismiss();

        // The returned list holds the dialog at index 0, the OK button at index 1 and the cancel
        // button at index 2.
        ArrayList<Object> dialogData = DialogHelper.showInfoDialogWithButtons(fragment.getActivity(), fragment.getString(R.string.reset_password));
        Button okButton = (Button) dialogData.get(1);
        Button cancelButton = (Button) dialogData.get(2);
        Dialog resetDialog = (Dialog) dialogData.get(0);
        // The cancel button is made visible and given its label here, because the helper's dialog
        // is not set up with it.
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(fragment.getString(R.string.cancel));

        okButton.setOnClickListener(new SendResetEmailListener(this, resetDialog));
        cancelButton.setOnClickListener(new CancelResetListener(this, resetDialog));
    }
}
