/*
 * Click handler for a MessageDialog shown by ProfileSettingsFragment. The cancel button closes the
 * dialog, and the view with id 33333 opens the fragment's add-referrer dialog and then closes this
 * one.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

class ActionButtonListener implements View.OnClickListener
{
    final ProfileSettingsFragment fragment;
    final MessageDialog dialog;

    ActionButtonListener(ProfileSettingsFragment fragment, MessageDialog dialog) {

        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks from views with any other id do nothing, and the dialog stays open.
        switch (v.getId())
        {
            case R.id.btCancel:
                dialog.dismiss();
                break;
            case 33333:
                fragment.showAddReferrerDialog();
                dialog.dismiss();
                break;
        }
    }
}
