/*
 * Loads the payout history for HistoryFragment off the main thread, using the same flow as the
 * earnings task but with the payout-history path and a user_id field. onPreExecute shows the
 * progress dialog. doInBackground posts the user id, access token and auth token as a form, stores
 * the body in fragment.payoutResponse and also returns it. onPostExecute parses the stored body
 * with parsePayouts and then reads MojoPrefs.selectedApps, the list payoutAdapter wraps. A null
 * response or a detached fragment goes to the no-internet branch.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.widget.Toast;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class PayoutHistoryTask extends AsyncTask<Void, Void, String> {
    final HistoryFragment fragment;
    PayoutHistoryTask(HistoryFragment frag){
        fragment = frag;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((MainFragmentActivity)fragment.getActivity()).showProgressDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays null on any exception, which onPostExecute treats as no connection.
        String response = null;
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(fragment.session.getBaseUrl() + fragment.session.getPayoutHistoryUrl());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", fragment.session.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("token", fragment.session.getAccessToken()));
            nameValuePairs.add(new BasicNameValuePair("auth_token",  fragment.session.getAuthToken()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpclient.execute(httppost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // Kept on the fragment as well; onPostExecute parses this field rather than its
            // parameter, and here both hold the same text.
            fragment.payoutResponse = EntityUtils.toString(httpEntity);
            response = fragment.payoutResponse;
        } catch (Exception e) {
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        ApiResponseParser parser = new ApiResponseParser();

        // A detached fragment also lands here; getActivity is null then, and any exception from
        // the dialog or dismiss call is caught and printed.
        if (response == null || fragment.getActivity() == null) {
            try {
                DialogHelper.showNoInternetDialog(fragment.getActivity());
                ((MainFragmentActivity)fragment.getActivity()).dismissProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else{
            if(fragment.getActivity() != null) {
                parser.parsePayouts(fragment.payoutResponse, fragment.getActivity());
                // Status "2" shows only the session-expired dialog; otherwise the adapter is
                // notified, and an empty list adds a toast.
                if(parser.status.equals("2"))
                    DialogHelper.showSessionExpiredDialog(fragment.getActivity());
                else if (MojoPrefs.selectedApps.size() > 0)
                    fragment.payoutAdapter.notifyDataSetChanged();
                else {
                    fragment.payoutAdapter.notifyDataSetChanged();
                    if(fragment.getActivity()!= null)
                        Toast.makeText(fragment.getActivity(), "No data found", Toast.LENGTH_LONG).show();
                }
            }
        ((MainFragmentActivity)fragment.getActivity()).dismissProgressDialog();
        }
    }
}
