/*
 * Submits a payout password. A non-empty field replaces extraParams with the user id, payment
 * mode, goal type and id, the password, session tokens and payout verification values. It then
 * starts a PostRequestQuietTask and closes the dialog. An empty field shows the valid-password
 * toast and keeps the dialog on screen.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.galretra.discounts.deals.d.MessageDialog;
import com.galretra.discounts.deals.utils.GoalItem;

class PasswordSubmitClickListener implements View.OnClickListener {
    final WalletDialogController fragment;
    final EditText passwordField;
    final GoalItem goal;
    final MessageDialog dialog;

    PasswordSubmitClickListener(WalletDialogController fragment, EditText passwordField,
                                GoalItem goal, MessageDialog dialog) {
        this.fragment = fragment;
        this.passwordField = passwordField;
        this.goal = goal;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only an exactly empty string fails this check. Whitespace-only input counts as a
        // password.
        if (!passwordField.getText().toString().equals("")) {
            // Assigning a new list discards any pairs left from a previous request before this one
            // is assembled.
            fragment.extraParams = new ArrayList();
            fragment.extraParams.add(new BasicNameValuePair("user_id", fragment.userSession.getUserId()));
            fragment.extraParams.add(new BasicNameValuePair("pay_mode", goal.paymentType));
            fragment.extraParams.add(new BasicNameValuePair("goalType", goal.goalType));
            fragment.extraParams.add(new BasicNameValuePair("password", passwordField.getText().toString()));
            // goalId is turned into a string by appending an empty string; for example, 7 becomes
            // "7".
            fragment.extraParams.add(new BasicNameValuePair("goalId", goal.goalId + ""));
            fragment.extraParams.add(new BasicNameValuePair("token", fragment.userSession.getAccessToken()));
            fragment.extraParams.add(new BasicNameValuePair("auth_token", fragment.userSession.getAuthToken()));
            // The verification pairs are copied from the session when the button is clicked, not
            // when the dialog was built.
            fragment.extraParams.add(new BasicNameValuePair("emailVerified", fragment.userSession.getPayoutEmailId()));
            fragment.extraParams.add(new BasicNameValuePair("mailVerifedCode", fragment.userSession.getPayoutEmailUserId()));
            fragment.extraParams.add(new BasicNameValuePair("mobile_verified", fragment.userSession.getPayoutMobileNum()));
            fragment.extraParams.add(new BasicNameValuePair("mobile_code", fragment.userSession.getPayoutMobileId()));
            // Only the controller is handed to the task, which is why all parameters are placed on
            // it first.
            new PostRequestQuietTask(fragment).execute(new Void[0]);
            // Dismissal does not wait for the request, so the dialog is gone while the task runs.
            dialog.dismiss();
        } else {
            Toast.makeText(fragment.context, fragment.context.getString(R.string.enter_valid_password), Toast.LENGTH_LONG).show();
        }
    }
}
