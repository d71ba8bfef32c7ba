/*
 * Submit handler for the email dialog. It places the user id, the entered email and password, and
 * the session tokens in the fragment's requestParams. It then starts PaypalSaveTask with the same
 * email and closes the dialog. No field is checked for emptiness before sending.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.EditText;

import com.galretra.discounts.deals.d.MessageDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class PaypalEmailSubmitListener implements View.OnClickListener
{
    final ProfileSettingsFragment fragment;
    final EditText emailField;
    final EditText passwordField;
    final MessageDialog dialog;

    PaypalEmailSubmitListener(ProfileSettingsFragment fragment, EditText emailField, EditText passwordField, MessageDialog dialog) {

        this.fragment = fragment;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        fragment.requestParams = new ArrayList<>();
        // This request uses the key user_id, not userId as the other requests in this package do.
        fragment.requestParams.add(new BasicNameValuePair("user_id", fragment.sessionPrefs.getUserId()));
        fragment.requestParams.add(new BasicNameValuePair("paypalEmail", emailField.getText().toString()));
        fragment.requestParams.add(new BasicNameValuePair("password", passwordField.getText().toString()));
        fragment.requestParams.add(new BasicNameValuePair("token", fragment.sessionPrefs.getAccessToken()));
        fragment.requestParams.add(new BasicNameValuePair("auth_token", fragment.sessionPrefs.getAuthToken()));

        // The email is passed to the task separately so it can be stored locally after the server
        // accepts it.
        String email = emailField.getText().toString();
        new PaypalSaveTask(fragment, email).execute();
        dialog.dismiss();
    }
}
