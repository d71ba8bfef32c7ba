/*
 * Sends the stored payout mobile number and code, together with the user's id and tokens, to the
 * mobile confirmation endpoint in the background. It then reacts on the main thread to the JSON
 * status. Status "1" opens the main activity, "0" shows the server message, and "2" shows the
 * session-expired dialog. Status "3" shows the Digits verify dialog and, a second later, the
 * message. A null body or a reply that fails to parse gives the no-internet dialog.
 */
package com.galretra.discounts.deals.c;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.galretra.discounts.deals.MainFragmentActivity;
import com.galretra.discounts.deals.R;
import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MobileVerifyTask extends AsyncTask<Void, Void, String> {

    /**
     * Package-visible so DelayedDialogRunnable can read it when it shows the delayed message.
     */
    Context context;
    private MojoPrefs userSession;

    public MobileVerifyTask(Context context) {
        this.context = context;
        userSession = new MojoPrefs(context);
    }

    protected String requestVerification(Void... voids) {
        String response = null;
        try {
            ArrayList<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("mobile_verified", userSession.getPayoutMobileNum()));
            param.add(new BasicNameValuePair("mobile_code", userSession.getPayoutMobileId()));
            param.add(new BasicNameValuePair("userId", userSession.getUserId()));
            param.add(new BasicNameValuePair("token", userSession.getAccessToken()));
            param.add(new BasicNameValuePair("auth_token", userSession.getAuthToken()));
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(userSession.getBaseUrl() + userSession.getMobileConfirmationUrl());
            httppost.setEntity(new UrlEncodedFormEntity(param));
            HttpResponse httpResponse = httpclient.execute(httppost);
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {}
        // Any failure in the request leaves this null, which handleResponse treats as no
        // connection.
        return response;
    }

    protected void handleResponse(String response) {
        super.onPostExecute(response);

        if (context != null) {
            if (response == null) {
                try {
                    DialogHelper.showNoInternetDialog(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    // optString yields an empty string for a missing key, so a reply without
                    // status matches no branch and nothing is shown.
                    String message = mainObject.optString("message");
                    String status = mainObject.optString("status");
                    if (status.equals("2")) {
                        DialogHelper.showSessionExpiredDialog(context);
                    } else if (status.equals("0")) {
                        DialogHelper.showMessageDialog(context, message, false);
                    } else if (status.equals("3")) {
                        DialogHelper.showDigitsVerifyDialog(context, null, context.getString(R.string.mobile_verificaton_signup_msg));
                        // The message dialog is posted 1000 ms later on a Handler tied to the
                        // current thread, so it appears after the verify dialog.
                        new Handler().postDelayed(new DelayedDialogRunnable(this, message), 1000);
                    } else if (status.equals("1")) {
                        Intent startNewActivityOpen = new Intent(context, MainFragmentActivity.class);
                        context.startActivity(startNewActivityOpen);
                    }
                } catch (Exception e) {
                    // Parse errors and exceptions from the dialogs above all fall back to the
                    // no-internet dialog.
                    DialogHelper.showNoInternetDialog(context);
                }
            }
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        return requestVerification(voids);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResponse(s);
    }
}
