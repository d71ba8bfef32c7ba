/*
 * Submit handler for a password dialog. A non-empty password is placed in the fragment's
 * requestParams with the user id and session tokens, then SubmitPasswordTask posts it to the
 * secure-password URL and reloads the profile afterwards. The dialog closes as soon as the task
 * has started.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galretra.discounts.deals.d.MessageDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class ConfirmPasswordListener implements View.OnClickListener
{
    final ProfileSettingsFragment fragment;
    final EditText passwordField;
    final MessageDialog dialog;

    ConfirmPasswordListener(ProfileSettingsFragment fragment, EditText passwordField, MessageDialog dialog) {

        this.fragment = fragment;
        this.passwordField = passwordField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Empty input only shows the compulsory-fields toast, so nothing is sent and the dialog
        // stays open.
        if(passwordField.getText().toString().equals("")){
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.fields_compulsary_msg), Toast.LENGTH_LONG).show();
        }else{
            // The list is rebuilt from scratch because SubmitPasswordTask reads its form body from
            // this field.
            fragment.requestParams = new ArrayList<>();
            fragment.requestParams.add(new BasicNameValuePair("userId", fragment.sessionPrefs.getUserId()));
            fragment.requestParams.add(new BasicNameValuePair("password", passwordField.getText().toString()));
            fragment.requestParams.add(new BasicNameValuePair("token", fragment.sessionPrefs.getAccessToken()));
            fragment.requestParams.add(new BasicNameValuePair("auth_token", fragment.sessionPrefs.getAuthToken()));
            new SubmitPasswordTask(fragment).execute();
            dialog.dismiss();
        }
    }
}
