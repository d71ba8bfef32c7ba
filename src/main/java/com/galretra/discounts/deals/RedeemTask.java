/*
 * Sends the fragment's extraParams as a form post on a worker thread and turns the reply's status
 * into dialogs and shared fragment state. onPreExecute raises MainFragmentActivity.navigationState
 * and shows progress, fetchResponse builds and sends the request, and handleResponse lowers the
 * counter once the reply, or its absence, has been shown. For statuses other than "2" and "3", the
 * info dialog's button gets a RedeemDialogClickListener holding the parsed reply.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts to the payout OTP URL. The response handling follows PostRequestTask, and the progress
 * dialog is dismissed on every path.
 */
class RedeemTask extends AsyncTask {

    final WalletDialogController fragment;

    RedeemTask(WalletDialogController walletDialogController) {
        this.fragment = walletDialogController;
    }

    protected String fetchResponse(Void... voidArr) {
        String str;
        try {
            HttpClient defaultHttpClient = new DefaultHttpClient();
            // The URL joins userSession's base URL with its payout OTP path.
            HttpPost httpPost = new HttpPost(this.fragment.userSession.getBaseUrl() + this.fragment.userSession.getPayoutOtpUrl());
            httpPost.setEntity(new UrlEncodedFormEntity(this.fragment.extraParams));
            str = EntityUtils.toString(defaultHttpClient.execute(httpPost).getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            str = null;
        }
        return str;
    }

    protected void handleResponse(String str) {
        super.onPostExecute(str);
        // Null means fetchResponse caught an exception. The no-internet dialog is shown, and a
        // failure while showing it is only logged.
        if (str == null) {
            ((MainFragmentActivity) this.fragment.context).dismissProgressDialog();
            try {
                DialogHelper.showNoInternetDialog(this.fragment.context);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            apiResponseParser.parseVerificationType(str, this.fragment.context);
            // Any parsed reply hides the password row before the status is examined.
            this.fragment.passwordRow.setVisibility(View.GONE);
            if (apiResponseParser.status.equals("2")) {
                ((MainFragmentActivity) this.fragment.context).dismissProgressDialog();
                DialogHelper.showSessionExpiredDialog(this.fragment.context);
            } else if (apiResponseParser.status.equals("3")) {
                ((MainFragmentActivity) this.fragment.context).dismissProgressDialog();
                DialogHelper.showMessageDialog(this.fragment.context, this.fragment.userSession.getMessage(), true);
                // Verification type "1" drops accountHelper.cache. Types other than "1" and "2"
                // change nothing.
                if (this.fragment.userSession.getPayoutVerificationType().equals("1")) {
                    this.fragment.accountHelper.cache = null;
                } else if (this.fragment.userSession.getPayoutVerificationType().equals("2")) {
                    com.digits.sdk.android.ai.f().c();
                }
            } else {
                ((MainFragmentActivity) this.fragment.context).dismissProgressDialog();
                // Reached for "1" and for any status other than "2" and "3". The list holds the
                // dialog at index 0 and its button at index 1.
                ArrayList showInfoDialogWithButtons = DialogHelper.showInfoDialogWithButtons(this.fragment.context, this.fragment.userSession.getMessage());
                Dialog dialog = (Dialog) showInfoDialogWithButtons.get(0);
                ((Button) showInfoDialogWithButtons.get(1)).setOnClickListener(new RedeemDialogClickListener(this, apiResponseParser, dialog));
            }
        }
        // Undoes the increment in onPreExecute on every path.
        MainFragmentActivity.navigationState--;
    }

    protected Object doInBackground(Object[] objArr) {
        return fetchResponse((Void[]) objArr);
    }

    protected void onPostExecute(Object obj) {
        handleResponse((String) obj);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // Assumes the fragment's context is a MainFragmentActivity, which handleResponse casts
        // again later.
        MainFragmentActivity.navigationState++;
        ((MainFragmentActivity) this.fragment.context).showProgressDialog();
    }
}
