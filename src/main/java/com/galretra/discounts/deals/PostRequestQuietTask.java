/*
 * Sends the same form post to the payout URL as CheckoutTask, but leaves the fragment's password
 * row and otpStage untouched. Its info dialog closes with a button that only dismisses it. Every
 * UI step is skipped when the fragment's context is null, while navigationState is still raised in
 * onPreExecute and lowered in handleResponse, so the counter stays balanced.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Button;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class PostRequestQuietTask extends AsyncTask {

    final WalletDialogController fragment;

    PostRequestQuietTask(WalletDialogController walletDialogController) {
        this.fragment = walletDialogController;
    }

    /**
     * Runs on a worker thread. A new client is built on each call, and any exception yields null.
     */
    protected String fetchResponse(Void... voidArr) {
        String str;
        try {
            HttpClient defaultHttpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(this.fragment.userSession.getBaseUrl() + this.fragment.userSession.getPayoutUrl());
            // The form body is the fragment's extraParams, shared with the other tasks that read
            // the same field.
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
        // With a null context, no dialog is shown and the progress dialog is not dismissed, but
        // the counter below still drops.
        if (this.fragment.context != null) {
            if (str == null) {
                try {
                    DialogHelper.showNoInternetDialog(this.fragment.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                ApiResponseParser apiResponseParser = new ApiResponseParser();
                apiResponseParser.parseVerificationType(str, this.fragment.context);
                // Status "2" shows the session-expired dialog. Status "3" shows the session
                // message and clears state based on getPayoutVerificationType. Any other value,
                // including "1", shows the info dialog.
                if (apiResponseParser.status.equals("2")) {
                    DialogHelper.showSessionExpiredDialog(this.fragment.context);
                } else if (apiResponseParser.status.equals("3")) {
                    DialogHelper.showMessageDialog(this.fragment.context, this.fragment.userSession.getMessage(), true);
                    if (this.fragment.userSession.getPayoutVerificationType().equals("1")) {
                        // Verification type "1" drops accountHelper.cache. Types other than "1"
                        // and "2" change nothing.
                        this.fragment.accountHelper.cache = null;
                    } else if (this.fragment.userSession.getPayoutVerificationType().equals("2")) {
                        com.digits.sdk.android.ai.f().c();
                    }
                } else {
                    ArrayList showInfoDialogWithButtons = DialogHelper.showInfoDialogWithButtons(this.fragment.context, this.fragment.userSession.getMessage());
                    Dialog dialog = (Dialog) showInfoDialogWithButtons.get(0);
                    ((Button) showInfoDialogWithButtons.get(1)).setOnClickListener(new DismissClickListener2(this, dialog));
                }
            }
            ((MainFragmentActivity) this.fragment.context).dismissProgressDialog();
        }
        // Sits outside the context check so it always undoes the increment in onPreExecute.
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
        MainFragmentActivity.navigationState++;
        // The counter is raised even when there is no context, to match the unconditional
        // decrement in handleResponse.
        if (this.fragment.context != null) {
            ((MainFragmentActivity) this.fragment.context).showProgressDialog();
        }
    }
}
