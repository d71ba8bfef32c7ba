/*
 * Confirm handler that first closes the confirmation dialog and then picks one of two paths. When
 * payout is secured but no password is set, it sends a password request at once through
 * SubmitPasswordTask. Otherwise it shows the MessageDialog it was given.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class SessionCheckListener implements View.OnClickListener
{
    final ProfileSettingsFragment fragment;
    final Dialog confirmDialog;
    final MessageDialog dialog;

    SessionCheckListener(ProfileSettingsFragment fragment, Dialog confirmDialog, MessageDialog dialog) {

        this.fragment = fragment;
        this.confirmDialog = confirmDialog;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        confirmDialog.dismiss();

        // Both flags come from sessionPrefs. Any other combination, such as payout not secured,
        // leads to the second dialog.
        if(fragment.sessionPrefs.isPayoutSecured() && !fragment.sessionPrefs.isPasswordSet())
        {
            fragment.requestParams = new ArrayList<>();
            fragment.requestParams.add(new BasicNameValuePair("userId", fragment.sessionPrefs.getUserId()));
            // The password pair is sent with no text, because this branch never asks the user for
            // one.
            fragment.requestParams.add(new BasicNameValuePair("password", ""));
            fragment.requestParams.add(new BasicNameValuePair("token", fragment.sessionPrefs.getAccessToken()));
            fragment.requestParams.add(new BasicNameValuePair("auth_token", fragment.sessionPrefs.getAuthToken()));
            new SubmitPasswordTask(fragment).execute();
        }
        else
        {
            dialog.show();
        }
    }
}
