/*
 * Submits a PayPal payout. It rebuilds the controller's extraParams with the user id, payment
 * mode, the typed PayPal email and password, goal type and id, session tokens and payout
 * verification values. It then starts a PostRequestQuietTask and dismisses the dialog.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.galretra.discounts.deals.d.MessageDialog;
import com.galretra.discounts.deals.utils.GoalItem;

class PaypalSubmitClickListener implements View.OnClickListener {
    final WalletDialogController fragment;
    final GoalItem goal;
    final EditText emailField;
    final EditText passwordField;
    final MessageDialog dialog;

    PaypalSubmitClickListener(WalletDialogController fragment, GoalItem goal,
                              EditText emailField, EditText passwordField,
                              MessageDialog dialog) {
        this.fragment = fragment;
        this.goal = goal;
        this.emailField = emailField;
        this.passwordField = passwordField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // No field is checked before sending, so empty email or password strings go out as they
        // are. A fresh list replaces any earlier parameters.
        fragment.extraParams = new ArrayList();
        fragment.extraParams.add(new BasicNameValuePair("user_id", fragment.userSession.getUserId()));
        fragment.extraParams.add(new BasicNameValuePair("pay_mode", goal.paymentType));
        fragment.extraParams.add(new BasicNameValuePair("paypal_email", emailField.getText().toString()));
        fragment.extraParams.add(new BasicNameValuePair("password", passwordField.getText().toString()));
        fragment.extraParams.add(new BasicNameValuePair("goalType", goal.goalType));
        // goalId is converted to text by concatenating an empty string; for example, 15 becomes
        // "15".
        fragment.extraParams.add(new BasicNameValuePair("goalId", goal.goalId + ""));
        fragment.extraParams.add(new BasicNameValuePair("token", fragment.userSession.getAccessToken()));
        fragment.extraParams.add(new BasicNameValuePair("auth_token", fragment.userSession.getAuthToken()));
        // The session values are read at click time, so they match what the session holds when the
        // button is pressed.
        fragment.extraParams.add(new BasicNameValuePair("emailVerified", fragment.userSession.getPayoutEmailId()));
        fragment.extraParams.add(new BasicNameValuePair("mailVerifedCode", fragment.userSession.getPayoutEmailUserId()));
        fragment.extraParams.add(new BasicNameValuePair("mobile_verified", fragment.userSession.getPayoutMobileNum()));
        fragment.extraParams.add(new BasicNameValuePair("mobile_code", fragment.userSession.getPayoutMobileId()));
        // The task is built from the controller alone, so extraParams is completed before execute.
        new PostRequestQuietTask(fragment).execute(new Void[0]);
        // The dialog closes right after the task starts, without waiting for the request to
        // finish.
        dialog.dismiss();
    }
}
