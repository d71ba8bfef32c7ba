/*
 * Submit handler for the change-password dialog. When both password fields hold text, it fills the
 * fragment's shared requestParams list with the user id, both passwords and the two session
 * tokens. It then starts PostRequestTask2 for the fragment and closes the dialog.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galretra.discounts.deals.d.MessageDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class ChangePasswordListener implements View.OnClickListener
{
    final ProfileSettingsFragment fragment;
    final EditText oldPasswordField;
    final EditText newPasswordField;
    final MessageDialog dialog;

    ChangePasswordListener(ProfileSettingsFragment fragment, EditText oldPasswordField, EditText newPasswordField, MessageDialog dialog) {

        this.fragment = fragment;
        this.oldPasswordField = oldPasswordField;
        this.newPasswordField = newPasswordField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // If either field is empty, the compulsory-fields toast is shown and the dialog stays open
        // for correction. Text made only of spaces counts as filled, because only the exact empty
        // string is rejected.
        if(oldPasswordField.getText().toString().equals("") || newPasswordField.getText().toString().equals("")){
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.fields_compulsary_msg), Toast.LENGTH_LONG).show();
        }else{
            // A fresh list replaces whatever an earlier request left on the fragment. The task
            // below is given only the fragment, so the request data travels through this shared
            // field.
            fragment.requestParams = new ArrayList<>();
            fragment.requestParams.add(new BasicNameValuePair("userId", fragment.sessionPrefs.getUserId()));
            fragment.requestParams.add(new BasicNameValuePair("oPass", oldPasswordField.getText().toString()));
            fragment.requestParams.add(new BasicNameValuePair("newPass", newPasswordField.getText().toString()));
            fragment.requestParams.add(new BasicNameValuePair("token", fragment.sessionPrefs.getAccessToken()));
            fragment.requestParams.add(new BasicNameValuePair("auth_token", fragment.sessionPrefs.getAuthToken()));
            new PostRequestTask2(fragment).execute();
            // The dialog closes right after the task starts, without waiting for the server's
            // answer.
            dialog.dismiss();
        }
    }
}
