/*
 * When a session expires, clears the email saved in the private Login preferences, starts
 * LoginActivity, finishes the current Activity and dismisses the warning dialog. Its Context must
 * be an Activity, since it is cast both for the Intent and for finish().
 */
package com.galretra.discounts.deals.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.View;

import com.galretra.discounts.deals.LoginActivity;
import com.galretra.discounts.deals.d.MessageDialog;

final class SessionExpiredClickListener implements View.OnClickListener {
    final Context       context;
    final MessageDialog dialog;

    SessionExpiredClickListener(Context c, MessageDialog smsDialog) {
        context = c;
        dialog  = smsDialog;
    }

    @Override
    public void onClick(View v) {
        //clean up data and take user to login activity
        SharedPreferences mPrefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        Editor            e      = mPrefs.edit();
        e.putString("email", "");
        // commit() writes synchronously, so the cleared email is stored before the login screen
        // opens.
        e.commit();
        Intent i = new Intent((Activity) context, LoginActivity.class);
        context.startActivity(i);
        ((Activity) context).finish();
        dialog.dismiss();
    }
}
