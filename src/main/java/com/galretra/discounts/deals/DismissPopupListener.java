/*
 * Dismisses the MessageDialog it was built with whenever its view is clicked, with no other effect
 * on the fragment.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

class DismissPopupListener implements View.OnClickListener
{
    final ProfileSettingsFragment fragment;
    final MessageDialog dialog;

    DismissPopupListener(ProfileSettingsFragment fragment, MessageDialog dialog) {

        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
