/*
 * Drives a two-stage mobile payout form from the controller's otpStage flag. In the first stage,
 * the old-password field holds the mobile number and the new-password field holds the password.
 * Both are required, the number is saved on the controller, and a CheckoutTask starts. In the OTP
 * stage, the new-password field holds the OTP, which is sent with the saved number through
 * RedeemTask for "mrupee" payments or PostRequestTask otherwise. Any required empty field shows
 * the compulsory-fields toast instead of a request.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import com.galretra.discounts.deals.utils.GoalItem;

class SubmitClickListener implements View.OnClickListener {
    final WalletDialogController fragment;
    final GoalItem goal;

    SubmitClickListener(WalletDialogController fragment, GoalItem goal) {
        this.fragment = fragment;
        this.goal = goal;
    }

    @Override
    public void onClick(View v) {
        // otpStage is only read here; this handler never changes it.
        if (fragment.otpStage) {
            if (!fragment.newPassField.getText().toString().equals("")) {
                fragment.extraParams = new ArrayList();
                fragment.extraParams.add(new BasicNameValuePair("user_id", fragment.userSession.getUserId()));
                // Sends the stored mobileNumber rather than the current field text, so edits to
                // the mobile field after the first stage are not sent.
                fragment.extraParams.add(new BasicNameValuePair("mobile", fragment.mobileNumber));
                // In this stage the new-password field carries the OTP, not a password.
                fragment.extraParams.add(new BasicNameValuePair("otp", fragment.newPassField.getText().toString()));
                fragment.extraParams.add(new BasicNameValuePair("token", fragment.userSession.getAccessToken()));
                fragment.extraParams.add(new BasicNameValuePair("goalId", goal.goalId + ""));
                fragment.extraParams.add(new BasicNameValuePair("auth_token", fragment.userSession.getAuthToken()));
                fragment.extraParams.add(new BasicNameValuePair("emailVerified", fragment.userSession.getPayoutEmailId()));
                fragment.extraParams.add(new BasicNameValuePair("mailVerifedCode", fragment.userSession.getPayoutEmailUserId()));
                fragment.extraParams.add(new BasicNameValuePair("mobile_verified", fragment.userSession.getPayoutMobileNum()));
                fragment.extraParams.add(new BasicNameValuePair("mobile_code", fragment.userSession.getPayoutMobileId()));
                // The comparison is case-sensitive. Only exactly "mrupee" goes to RedeemTask, so
                // "MRupee" would use PostRequestTask. A null paymentType would throw here.
                if (goal.paymentType.equals("mrupee")) {
                    new RedeemTask(fragment).execute(new Void[0]);
                } else {
                    new PostRequestTask(fragment).execute(new Void[0]);
                }
            } else {
                Toast.makeText(fragment.context, fragment.context.getString(R.string.fields_compulsary_msg), Toast.LENGTH_LONG).show();
            }
        } else if (!fragment.newPassField.getText().toString().equals("") && !fragment.oldPassField.getText().toString().equals("")) {
            // The number is saved on the controller, and the OTP branch above sends this value.
            fragment.mobileNumber = fragment.oldPassField.getText().toString();
            fragment.extraParams = new ArrayList();
            fragment.extraParams.add(new BasicNameValuePair("user_id", fragment.userSession.getUserId()));
            fragment.extraParams.add(new BasicNameValuePair("pay_mode", goal.paymentType));
            // The mobile pair is taken from the field directly, and has the same value just stored
            // in mobileNumber.
            fragment.extraParams.add(new BasicNameValuePair("mobile", fragment.oldPassField.getText().toString()));
            fragment.extraParams.add(new BasicNameValuePair("password", fragment.newPassField.getText().toString()));
            fragment.extraParams.add(new BasicNameValuePair("goalId", goal.goalId + ""));
            fragment.extraParams.add(new BasicNameValuePair("token", fragment.userSession.getAccessToken()));
            fragment.extraParams.add(new BasicNameValuePair("auth_token", fragment.userSession.getAuthToken()));
            fragment.extraParams.add(new BasicNameValuePair("emailVerified", fragment.userSession.getPayoutEmailId()));
            fragment.extraParams.add(new BasicNameValuePair("mailVerifedCode", fragment.userSession.getPayoutEmailUserId()));
            fragment.extraParams.add(new BasicNameValuePair("mobile_verified", fragment.userSession.getPayoutMobileNum()));
            fragment.extraParams.add(new BasicNameValuePair("mobile_code", fragment.userSession.getPayoutMobileId()));
            // Unlike the OTP-stage tasks, CheckoutTask receives the goal as well as the
            // controller.
            new CheckoutTask(fragment, goal).execute(new Void[0]);
        } else {
            Toast.makeText(fragment.context, fragment.context.getString(R.string.fields_compulsary_msg), Toast.LENGTH_LONG).show();
        }
    }
}
