/*
 * Submit handler for the referral dialog. A non-empty referral code is placed in the fragment's
 * requestParams with the user id and session tokens, then ReferralUpdateTask is started and the
 * dialog closes. An empty field only shows the compulsory-fields toast.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galretra.discounts.deals.d.MessageDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class ReferralSubmitListener implements View.OnClickListener
{
    final ProfileSettingsFragment fragment;
    final Button submitButton;
    final EditText referralField;
    final MessageDialog dialog;

    ReferralSubmitListener(ProfileSettingsFragment fragment, Button submitButton, EditText referralField, MessageDialog dialog) {

        this.fragment = fragment;
        this.submitButton = submitButton;
        this.referralField = referralField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // The submit button is disabled before validation and enabled again when the field
        // is empty.
        submitButton.setEnabled(false);

        if(referralField.getText().toString().equals("")){
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.fields_compulsary_msg), Toast.LENGTH_LONG).show();
            submitButton.setEnabled(true);
        }else{
            // The list is replaced rather than appended to, so no pairs from an earlier request on
            // this fragment are sent along.
            fragment.requestParams = new ArrayList<>();
            fragment.requestParams.add(new BasicNameValuePair("userId", fragment.sessionPrefs.getUserId()));
            fragment.requestParams.add(new BasicNameValuePair("referral", referralField.getText().toString()));
            fragment.requestParams.add(new BasicNameValuePair("token", fragment.sessionPrefs.getAccessToken()));
            fragment.requestParams.add(new BasicNameValuePair("auth_token", fragment.sessionPrefs.getAuthToken()));
            new ReferralUpdateTask(fragment).execute();
            // On this path the button stays disabled, and the dialog closes without waiting for
            // the task's result.
            dialog.dismiss();
        }
    }
}
