/*
 * OK handler of the reset-password confirmation. It closes the dialog, reads the saved login
 * email, and puts it in the fragment's requestParams together with the session tokens. It then
 * starts ResponseToastTask, which posts them and shows the reply as a toast.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class SendResetEmailListener implements View.OnClickListener
{
    final ResetPasswordDialogListener parent;
    final Dialog dialog;

    SendResetEmailListener(ResetPasswordDialogListener parent, Dialog dialog) {

        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        // The fragment is reached through the parent listener, and getActivity is used to open the
        // "Login" shared preferences.
        SharedPreferences loginPrefs = parent.fragment.getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
        // If no email is stored under this key, the default value is sent in its place.
        String email = loginPrefs.getString("email", "");
        parent.fragment.requestParams = new ArrayList<>();
        parent.fragment.requestParams.add(new BasicNameValuePair("email", email));
        parent.fragment.requestParams.add(new BasicNameValuePair("token", parent.fragment.sessionPrefs.getAccessToken()));
        parent.fragment.requestParams.add(new BasicNameValuePair("auth_token", parent.fragment.sessionPrefs.getAuthToken()));
        new ResponseToastTask(parent.fragment).execute();
    }
}
