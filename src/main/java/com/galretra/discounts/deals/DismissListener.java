/*
 * Click handler for a MessageDialog from ProfileSettingsFragment. Any click from its view simply
 * dismisses that dialog.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

class DismissListener implements View.OnClickListener
{
    final ProfileSettingsFragment fragment;
    final MessageDialog dialog;

    DismissListener(ProfileSettingsFragment fragment, MessageDialog dialog) {

        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
