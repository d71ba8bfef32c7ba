/*
 * Loads the payout home data and fills the host's country list from its gift card map. The
 * background step posts the user id and tokens to the payout main URL; the UI step passes the
 * reply, the context and the host to ApiResponseParser.parseHomeResponse and then reads the
 * parser's status. On status "1" the country names are replaced with the keys of host.giftcardMap,
 * read after parsing, and the country adapter is notified.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;

class ProductLoadTask extends AsyncTask {
    final WalletDialogController host;

    ProductLoadTask(WalletDialogController fragment) {
        super();
        this.host = fragment;
    }

    protected String requestReferralStatus(Void... args) {
        try {
            // Builds its own MojoPrefs from the host context instead of using host.userSession.
            MojoPrefs mojoPrefs = new MojoPrefs(this.host.context);
            HttpClient httpClient = new DefaultHttpClient();
            List params = new ArrayList();
            params.add(new BasicNameValuePair("userId", mojoPrefs.getUserId()));
            params.add(new BasicNameValuePair("token", mojoPrefs.getAccessToken()));
            params.add(new BasicNameValuePair("auth_token", mojoPrefs.getAuthToken()));
            HttpPost httpPost = new HttpPost(mojoPrefs.getBaseUrl() + mojoPrefs.getPayoutMainUrl());
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            return EntityUtils.toString(httpClient.execute(httpPost).getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void handleReferralStatus(String str) {
        super.onPostExecute(str);
        if (this.host.context != null) {
            if (str == null) {
                DialogHelper.showNoInternetDialog(this.host.context);
                // Returning here keeps a null reply away from the parser.
                return;
            }
            ApiResponseParser apiResponseParser = new ApiResponseParser();
            apiResponseParser.parseHomeResponse(this.host.context, str, this.host);
            // Status "2" shows the session-expired dialog, "1" refreshes the country list, and any
            // other value shows the message stored in the session.
            if (apiResponseParser.status.equals("2")) {
                DialogHelper.showSessionExpiredDialog(this.host.context);
            } else if (apiResponseParser.status.equals("1")) {
                this.host.countryNames.removeAll(this.host.countryNames);
                Set<String> keySet = this.host.giftcardMap.keySet();
                // Country names follow the map's key set iteration order.
                this.host.countryNames.addAll(keySet);
                this.host.countryAdapter.notifyDataSetChanged();
            } else {
                DialogHelper.showMessageDialog(this.host.context, this.host.userSession.getMessage(), false);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return requestReferralStatus();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleReferralStatus((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
