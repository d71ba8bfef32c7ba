/*
 * Submits the coupon code typed in MenuFragment and reports the server's reply. onPreExecute shows
 * the progress dialog and copies the field text into code on the main thread. doInBackground posts
 * the code with the stored user id and tokens and returns the body, or null. onPostExecute shows
 * the session-expired dialog for status 2, a toast for a nonempty message, or the no-internet
 * dialog for a null or unparseable reply, then clears the field and hides the progress dialog.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.widget.Toast;

import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class CouponSubmitTask extends AsyncTask<Void, Integer, String> {

    final MenuFragment fragment;

    /**
     * Filled in onPreExecute so the background thread never reads the view, and empty until then.
     */
    String code = "";

    CouponSubmitTask(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        try {
            List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            requestParams.add(new BasicNameValuePair("userId", fragment.prefs.getUserId()));
            requestParams.add(new BasicNameValuePair("code", code));
            requestParams.add(new BasicNameValuePair("token", fragment.prefs.getAccessToken()));
            requestParams.add(new BasicNameValuePair("auth_token", fragment.prefs.getAuthToken()));

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(fragment.prefs.getBaseUrl()
                    + fragment.prefs.getCouponUrl());
            httppost.setEntity(new UrlEncodedFormEntity(requestParams));
            HttpResponse response = httpclient.execute(httppost);
            // Any failure leaves result null, which onPostExecute reports as no internet.
            result = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            // no action
        }
        return result;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        ((MainFragmentActivity) fragment.getActivity()).showProgressDialog();
        // Read on the UI thread, before doInBackground runs.
        code = fragment.couponField.getText().toString();
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);
        String result = res;
        // Dialogs need an attached activity, so once the fragment has detached the reply is
        // dropped without any message.
        if (fragment.getActivity() != null) {
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    // optString yields an empty string for a missing key, so a reply without
                    // status or message shows nothing.
                    String status = json.optString("status");
                    String message = json.optString("message");
                    // Status is trimmed first, so " 2" also counts as an expired session.
                    if (status.trim().equals("2")) {
                        DialogHelper.showSessionExpiredDialog(fragment.getActivity());
                    } else if (!message.equals("")) {
                        Toast.makeText(fragment.getActivity(), message,
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    DialogHelper.showNoInternetDialog(fragment.getActivity());
                }
            } else {
                DialogHelper.showNoInternetDialog(fragment.getActivity());
            }
        }
        // Runs whether or not the activity is attached, leaving the field empty for the next code.
        fragment.couponField.setText("");
        if (fragment.getActivity() != null) {
            ((MainFragmentActivity) fragment.getActivity()).dismissProgressDialog();
        }
    }
}
