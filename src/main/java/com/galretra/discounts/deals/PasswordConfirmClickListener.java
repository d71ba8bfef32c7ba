/*
 * Confirms a payout with a password. When the field is non-empty, it rebuilds the controller's
 * extraParams from the session, the goal and the typed password. It then starts a
 * PostRequestQuietTask and dismisses the dialog. An empty field only shows a toast and leaves the
 * dialog open for another try.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.galretra.discounts.deals.d.MessageDialog;
import com.galretra.discounts.deals.utils.GoalItem;

class PasswordConfirmClickListener implements View.OnClickListener {
    final WalletDialogController fragment;
    final EditText passwordField;
    final GoalItem goal;
    final MessageDialog dialog;

    PasswordConfirmClickListener(WalletDialogController fragment, EditText passwordField,
                                 GoalItem goal, MessageDialog dialog) {
        this.fragment = fragment;
        this.passwordField = passwordField;
        this.goal = goal;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the exact empty string is rejected. A password made of spaces passes and is sent as
        // typed.
        if (!passwordField.getText().toString().equals("")) {
            // A fresh list replaces extraParams on every valid click, so pairs from an earlier
            // submission are not carried into this one.
            fragment.extraParams = new ArrayList();
            fragment.extraParams.add(new BasicNameValuePair("user_id", fragment.userSession.getUserId()));
            fragment.extraParams.add(new BasicNameValuePair("pay_mode", goal.paymentType));
            fragment.extraParams.add(new BasicNameValuePair("goalType", goal.goalType));
            fragment.extraParams.add(new BasicNameValuePair("password", passwordField.getText().toString()));
            // The numeric goalId becomes text by concatenation with an empty string; for example,
            // 42 is sent as "42".
            fragment.extraParams.add(new BasicNameValuePair("goalId", goal.goalId+""));
            fragment.extraParams.add(new BasicNameValuePair("token", fragment.userSession.getAccessToken()));
            fragment.extraParams.add(new BasicNameValuePair("auth_token", fragment.userSession.getAuthToken()));
            // The email and mobile verification values are read from the session at click time, so
            // they reflect whatever the session holds at that moment.
            fragment.extraParams.add(new BasicNameValuePair("emailVerified", fragment.userSession.getPayoutEmailId()));
            fragment.extraParams.add(new BasicNameValuePair("mailVerifedCode", fragment.userSession.getPayoutEmailUserId()));
            fragment.extraParams.add(new BasicNameValuePair("mobile_verified", fragment.userSession.getPayoutMobileNum()));
            fragment.extraParams.add(new BasicNameValuePair("mobile_code", fragment.userSession.getPayoutMobileId()));
            // The task is given only the controller, so extraParams is fully populated before
            // execute is called.
            new PostRequestQuietTask(fragment).execute(new Void[0]);
            // The dialog closes as soon as the task starts, without waiting for the request's
            // outcome.
            dialog.dismiss();
        } else {
            Toast.makeText(fragment.context, fragment.context.getString(R.string.enter_valid_password), Toast.LENGTH_LONG).show();
        }
    }
}
