/*
 * Starts sign-in from LoginActivity with the account picked in its email spinner. The button is
 * disabled at once and enabled again when there is no selection or the selection is empty.
 * Otherwise the email is saved to the "Login" shared preferences, the activity's nameValuePairs is
 * rebuilt with email, Parse installation id and imeiNo fields, and SignInTask runs. SignInTask
 * adds more fields to that same list and posts it, so the list must be built here first.
 */
package com.galretra.discounts.deals;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.parse.ParseInstallation;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SignInClickListener implements View.OnClickListener{
    final LoginActivity activity;
    SignInClickListener(LoginActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.signInButton.setEnabled(false);
        // No selection, as with an empty spinner, leaves the button usable and shows the
        // no-account toast.
        if(activity.emailSpinner.getSelectedItem() == null) {
            activity.signInButton.setEnabled(true);
            Toast.makeText(activity, activity.getString(R.string.noaccount_msg), Toast.LENGTH_LONG).show();
            return;
        } else if(activity.emailSpinner.getSelectedItem().toString().equals(""))
                activity.signInButton.setEnabled(true);
        else {
            activity.prefs = activity.getSharedPreferences("Login",
                    Context.MODE_PRIVATE);
            activity.prefsEditor = activity.prefs.edit();
            activity.prefsEditor.putString("email", String
                    .valueOf(activity.emailSpinner.getSelectedItem()));
            // commit writes at once, so the chosen email is stored before the request starts.
            activity.prefsEditor.commit();
            String imeiNo = "12345";
            System.out.println("Android " + imeiNo);
            // A new list is made for each tap, so fields from an earlier attempt are not posted
            // again.
            activity.nameValuePairs = new ArrayList<NameValuePair>();
            activity.nameValuePairs.add(new BasicNameValuePair("email",activity. emailSpinner
                    .getSelectedItem().toString()));
            activity.nameValuePairs.add(new BasicNameValuePair("parseid", ParseInstallation
                    .getCurrentInstallation().getInstallationId()
                    + ""));
            activity.nameValuePairs.add(new BasicNameValuePair("imeiNo", imeiNo));

            new SignInTask(activity).execute();
        }
    }
}
