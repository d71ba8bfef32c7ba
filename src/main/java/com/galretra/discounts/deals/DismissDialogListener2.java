/*
 * Click handler that dismisses the plain Dialog it was given on any click; the fragment it holds
 * is not read during the click.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener2 implements View.OnClickListener
{
    final ProfileSettingsFragment fragment;
    final Dialog dialog;

    DismissDialogListener2(ProfileSettingsFragment fragment, Dialog dialog) {

        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
