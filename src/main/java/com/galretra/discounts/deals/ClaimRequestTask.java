/*
 * Posts a claim for one campaign offer on a background thread and handles the JSON reply on the UI
 * thread. onPreExecute shows the activity's progress dialog. postClaim sends the user id, campaign
 * id, offer id and the three tokens held by the fragment's loadingDialog. handleClaimResponse
 * branches on the reply's status and then closes the progress dialog. Any reply that has both a
 * status and a message, whatever the status, also sets the fragment's loading flag and starts a
 * LoadOffersTask to reload the offers.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.widget.Toast;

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

class ClaimRequestTask extends AsyncTask<Void, String, String> {
    final RewardFragment fragment;

    /**
     * Sent as the campId and id form fields of the claim request.
     */
    String campId;
    String offerId;

    public ClaimRequestTask(RewardFragment fragment, String campId, String offerId) {
        this.fragment = fragment;
        this.campId = campId;
        this.offerId = offerId;
    }

    /**
     * Receives the body from postClaim, or null when the request failed. Status "2" shows the
     * session expired dialog. Status "1" opens an OfferDetailFragment in the main activity, added
     * with the flag true. Any other status shows the server's message.
     */
    protected void handleClaimResponse(String responseStr) {
        super.onPostExecute(responseStr);

        // With no activity nothing happens; a null response after a network failure only closes
        // the progress dialog.
        if (this.fragment.getActivity() != null && responseStr != null) {
            try {
                JSONObject jsonResponse = new JSONObject(responseStr);

                // getString throws if either key is missing; the catch below then shows the
                // connection error toast and no reload starts.
                String status = jsonResponse.getString("status");
                String message = jsonResponse.getString("message");

                if (status.equals("2")) {
                    com.galretra.discounts.deals.utils.DialogHelper.showSessionExpiredDialog(this.fragment.getActivity());
                } else if (status.equals("1")) {
                    OfferDetailFragment fr = new OfferDetailFragment();
                    // The detail page shows the OfferModel the fragment holds in imageLoader,
                    // which VerifyClickListener replaces on each verify tap.
                    fr.offer = this.fragment.imageLoader;

                    ((MainFragmentActivity) this.fragment.getActivity()).showFragment(fr, true);
                }else{
                    com.galretra.discounts.deals.utils.DialogHelper.showMessageDialog(this.fragment.getActivity(), message, false);
                }


                // Marks the fragment as loading before LoadOffersTask fetches the offers again, so
                // the list reflects the claim.
                this.fragment.loading = true;
                (new LoadOffersTask(this.fragment)).execute();
            } catch (Exception ex) {
                Toast.makeText(this.fragment.getActivity(), "Connection error.", Toast.LENGTH_LONG).show();
            }
        }
        // This check is separate from the one above, so the progress dialog is also closed after a
        // null or unparsable reply, as long as the fragment is still attached.
        if (this.fragment.getActivity() != null)
            ((MainFragmentActivity) this.fragment.getActivity()).dismissProgressDialog();
    }

    /**
     * Runs on the background thread. The URL is the base URL followed by the try-again path, both
     * from loadingDialog, and the fields are sent as a URL-encoded form. Every exception, from
     * building the request to reading the body, is dropped.
     */
    protected String postClaim(Void... arg0) {
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userId", this.fragment.loadingDialog.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("campId", campId));
            nameValuePairs.add(new BasicNameValuePair("id", offerId));
            nameValuePairs.add(new BasicNameValuePair("token", this.fragment.loadingDialog.getAccessToken()));
            nameValuePairs.add(new BasicNameValuePair("auth_token", this.fragment.loadingDialog.getAuthToken()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(this.fragment.loadingDialog.getBaseUrl() + this.fragment.loadingDialog.getEarningTryAgainUrl());
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            return EntityUtils.toString(response.getEntity());
        } catch (Exception ex) {

        }

        // Null tells handleClaimResponse that nothing came back.
        return null;
    }

    @Override
    protected String doInBackground(Void... params) {
        return postClaim(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleClaimResponse(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Shown only while the fragment is attached; handleClaimResponse closes it under the same
        // check.
        if (this.fragment.getActivity() != null) {
            ((MainFragmentActivity) this.fragment.getActivity()).showProgressDialog();
        }
    }
}
