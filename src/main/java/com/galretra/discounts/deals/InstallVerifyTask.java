/*
 * Asks the server whether an offer's app install has been recorded, on a background thread, and
 * handles the reply on the UI thread. requestVerify posts the user id, campaign id, the package's
 * install date, an installed flag and the tokens held by the fragment's loadingDialog.
 * handleVerifyResponse reads status and message from the JSON reply. Status "1" and status "3"
 * each show the fragment's retry dialog, with different texts, and reload the offers; "2" shows
 * the session expired dialog; any other status shows the server message. The progress dialog from
 * onPreExecute is closed afterwards whenever the fragment is still attached.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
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

class InstallVerifyTask extends AsyncTask<Void, String, String> {
    final RewardFragment fragment;

    private String campId;
    private String deviceTrackId;
    private String packageName;
    private boolean installed;
    /**
     * Passed unchanged to showRetryDialog; VerifyClickListener builds it with keys such as id,
     * app_name and mojo.
     */
    private LinkedHashMap<String, String> offerMap;

    public InstallVerifyTask(RewardFragment fragment, LinkedHashMap offerMap, String campId, String deviceTrackId, String packageName, boolean installed) {
        this.fragment = fragment;
        this.campId = campId;
        this.deviceTrackId = deviceTrackId;
        this.packageName = packageName;
        this.installed = installed;
        this.offerMap = offerMap;
    }

    /**
     * Receives the body from requestVerify, or null after a failed request.
     */
    protected void handleVerifyResponse(String responseStr){
        super.onPostExecute(responseStr);

        // A null response, from a failed request, only closes the progress dialog.
        if (fragment.getActivity() != null && responseStr != null) {
            try {
                JSONObject jsonResponse = new JSONObject(responseStr);

                String status = jsonResponse.getString("status");
                String message = jsonResponse.getString("message");

                // The status is compared as a string, so a numeric status in the JSON still
                // matches because getString converts it.
                if (status.equals("2")) {
                    com.galretra.discounts.deals.utils.DialogHelper.showSessionExpiredDialog(fragment.getActivity());
                } else if (status.equals("1")) {
                    fragment.showRetryDialog("Your installation has been found and we are verifying it.", campId, deviceTrackId, installed, offerMap);

                    // Only the "1" and "3" branches start LoadOffersTask; the other statuses leave
                    // the list as it is.
                    fragment.loading = true;
                    (new LoadOffersTask(fragment)).execute();
                } else if (status.equals("3")) {
                    fragment.showRetryDialog("It seems you could not complete the offer. You can try again.", campId, deviceTrackId, installed, offerMap);

                    fragment.loading = true;
                    (new LoadOffersTask(fragment)).execute();
                }
                else{
                    com.galretra.discounts.deals.utils.DialogHelper.showMessageDialog(fragment.getActivity(), message, false);
                }

                // Runs for every status that parsed, including those that start no reload.
                fragment.loading = true;
            } catch (Exception ex) {
                // Reached when the body is not JSON or lacks status or message; no reload starts.
                Toast.makeText(fragment.getActivity(), "Connection error.", Toast.LENGTH_LONG).show();
            }
        }
        if (fragment.getActivity() != null)
            ((MainFragmentActivity) fragment.getActivity()).dismissProgressDialog();
    }

    /**
     * Runs on the background thread and posts a URL-encoded form to the earning-check path, where
     * ClaimRequestTask uses the try-again path.
     */
    protected String requestVerify(Void... arg0) {
        try {
            String installedDate = com.galretra.discounts.deals.utils.DateFormatter.getInstallDate(packageName, "yyyy-MM-dd",fragment.getActivity());

            // A null date is sent as an empty appInstalledDate value rather than leaving the field
            // out.
            if (installedDate == null)
                installedDate = "";

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userId", fragment.loadingDialog.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("campId", campId));
            nameValuePairs.add(new BasicNameValuePair("appInstalledDate", installedDate));
            // The caller's installed flag becomes "1" or "0".
            nameValuePairs.add(new BasicNameValuePair("isAppInstalled", (installed) ? "1" : "0"));
            nameValuePairs.add(new BasicNameValuePair("token", fragment.loadingDialog.getAccessToken()));
            nameValuePairs.add(new BasicNameValuePair("auth_token", fragment.loadingDialog.getAuthToken()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(fragment.loadingDialog.getBaseUrl() + fragment.loadingDialog.getEarningCheckUrl());
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            return EntityUtils.toString(response.getEntity());
        } catch (Exception ex) {

        }

        // Null tells handleVerifyResponse that the request failed; the exception itself is
        // dropped.
        return null;
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestVerify(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleVerifyResponse(result);
    }

    @Override
    protected void onPreExecute() {
        // The dialog opened here is closed at the end of handleVerifyResponse.
        super.onPreExecute();
        ((MainFragmentActivity) fragment.getActivity()).showProgressDialog();
    }
}
