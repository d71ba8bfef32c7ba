/*
 * Fetches one special campaign for LoginActivity.campId and, on success, opens its detail screen.
 * onPreExecute replaces the fragment's shared requestParams with the user id, the campaign id and
 * both tokens. doInBackground posts these to the special-campaign endpoint and stores the body in
 * owner.specialCampResponse, keeping any exception in fetchError. onPostExecute logs a failure and
 * stops. Otherwise it parses the body and shows the detail fragment, the session message or an
 * already-completed toast. Unlike OfferFetchTask, it shows no progress dialog and leaves
 * navigationState unchanged.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.OfferModel;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class SpecialCampTask extends AsyncTask<Void, Void, Void> {

    private final TaskFragment owner;
    /**
     * Written on the worker thread and read in onPostExecute, which AsyncTask runs only after
     * doInBackground has finished.
     */
    private Exception fetchError;

    SpecialCampTask(TaskFragment owner){
        this.owner = owner;
    }

    protected Void fetchSpecialCamp(Void... params) {
        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(
                    owner.session.getBaseUrl() + "mojo/special_camp.json");
            httpPost.setEntity(new UrlEncodedFormEntity(
                    owner.requestParams));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();
            owner.specialCampResponse = EntityUtils.toString(httpEntity);

        } catch (Exception e) {
            // The exception is kept for the UI thread, which logs it and skips parsing.
            fetchError = e;
        }
        return null;
    }

    protected void handleSpecialCamp(Void param) {
        super.onPostExecute(param);
        if (fetchError != null) {
            Log.e("SpecialCampTask", "Special campaign fetch failed", fetchError);
            return;
        }

        ApiResponseParser parser = new ApiResponseParser();
        if (owner.getActivity() != null) {
            // The parse returns a code. 1 opens the campaign detail, 0 toasts the session message,
            // and any other value toasts the already-completed string.
            int responsePos = parser.parseCampaignDetail(owner.specialCampResponse,
                    owner.getActivity());

            if (responsePos == 1) {
                // The model is filled from the selected-package values in the session and the
                // pending values in MojoPrefs. The campaign id goes into thumbUrl, and the reward
                // goes into type and, as a string, into imageUrl.
                OfferModel offer = new OfferModel();

                offer.subtitle = owner.session.getSelPackageName();
                offer.title = owner.session.getSelPackageName();
                offer.thumbUrl = owner.session.getSelCampId();
                offer.rating = owner.session.getSelPackageCat();
                offer.type = owner.session.getSelCampReward();
                offer.views = owner.session.getSelPackageTime();
                offer.imageUrl = "" + owner.session.getSelCampReward();
                offer.category = MojoPrefs.pendingEmail;
                offer.code = MojoPrefs.pendingUrl;
                offer.link = MojoPrefs.pendingToken;

                OfferDetailFragment detailFragment = new OfferDetailFragment();
                detailFragment.offer = offer;
                ((MainFragmentActivity) owner.getActivity())
                        .showFragment(detailFragment, true);
            } else if (responsePos == 0) {
                Toast.makeText(owner.getActivity(),
                        owner.session.getMessage(),
                        Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(
                        owner.getActivity(),
                        owner.getString(R.string.sorry_task_already_completed),
                        Toast.LENGTH_SHORT).show();

            }

        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Replaces any list that OfferFetchTask built. Here the user id is sent under the name
        // ciruserId, not userId.
        owner.requestParams = new ArrayList<NameValuePair>();
        owner.requestParams.add(new BasicNameValuePair("ciruserId", owner.session
                .getUserId()));
        owner.requestParams.add(new BasicNameValuePair("campId",
                LoginActivity.campId));
        owner.requestParams
                .add(new BasicNameValuePair("token", owner.session.getAccessToken()));
        owner.requestParams.add(new BasicNameValuePair("auth_token",
                owner.session.getAuthToken()));

    }

    protected Void doInBackground(Void... args) {
        return fetchSpecialCamp(args);
    }

    protected void onPostExecute(Void param) {
        handleSpecialCamp(param);
    }
}
