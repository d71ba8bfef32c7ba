/*
 * Confirms logout: it clears the email stored in the private Login preferences, opens
 * LoginActivity, finishes the current Activity and dismisses the dialog. The Context must be an
 * Activity for the finish cast.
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

final class LogoutClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final Context context;
    LogoutClickListener(Context c, MessageDialog dialog) {
        context = c;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {

        SharedPreferences mPrefs = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        Editor            e      = mPrefs.edit();

        e.putString("email", "");
        // commit() writes synchronously, so the cleared email is stored before LoginActivity
        // starts.
        e.commit();
        Intent i = new Intent(context, LoginActivity.class);
        context.startActivity(i);
        ((Activity)context).finish();
        dialog.dismiss();
    }
}
