/*
 * Background POST that loads the offer-wall data for TaskFragment and then refreshes its screen.
 * onPreExecute builds the fragment's shared requestParams from the user id and both tokens. It
 * also shows the progress dialog and increments MainFragmentActivity.navigationState.
 * doInBackground posts the parameters to the base URL plus the offer-wall master path and stores
 * the body in owner.serverResponse. onPostExecute parses that body and either shows a dialog for
 * an error status or updates the tips and adapter, then opens a pending task or reveals the
 * other-offers button. Last, it dismisses the dialog and decrements the counter.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.ListItem;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.DialogHelper;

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

class OfferFetchTask extends AsyncTask<Void, Void, String>{

    /**
     * Package-visible so that RevealOffersRunnable can reach the fragment through the task.
     */
    final TaskFragment owner;

    OfferFetchTask(TaskFragment owner){
        this.owner = owner;
    }

    /**
     * Runs on the worker thread. Any exception, including a network failure, makes it return null,
     * which handleResponse treats as no connection.
     */
    protected String fetchOffers(Void... arg0) {
        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(
                    owner.session.getBaseUrl() + owner.session.getOfferwallMasterUrl());
            httpPost.setEntity(new UrlEncodedFormEntity(
                    owner.requestParams));
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity httpEntity = response.getEntity();
            // Also kept on the fragment, because handleResponse parses owner.serverResponse rather
            // than its argument.
            owner.serverResponse = EntityUtils.toString(httpEntity);

            return owner.serverResponse;

        } catch (Exception e) {

        }
        return null;
    }

    protected void handleResponse(String serverResponse) {

        super.onPostExecute(serverResponse);

        // Nothing below runs once the fragment is detached, including the final dialog dismissal
        // and the counter decrement.
        if (owner.getActivity() != null) {


            if (serverResponse == null) {

                try {
                    DialogHelper.showNoInternetDialog(owner.getActivity());

                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                // Cleared when a pending task is opened, so the delayed list reveal below is
                // skipped.
                boolean showList = true;

                ApiResponseParser mojoParser = new ApiResponseParser();

                if (owner.serverResponse != null) {

                    if (owner.getActivity() != null) {
                        mojoParser.parseTipsAndOfferWalls(owner.serverResponse,
                                owner.getActivity());

                        // Status "2" shows the session-expired dialog and "0" shows the session's
                        // message. Any other status is handled as success.
                        if (mojoParser.status.equals("2")) {

                            DialogHelper.showSessionExpiredDialog(owner.getActivity());

                        } else {
                            if (mojoParser.status.equals("0")) {
                                DialogHelper.showMessageDialog(owner.getActivity(),
                                        owner.session.getMessage(), false);

                            } else {
                                owner.tipsView.setText(owner.session.getTips());

                                owner.adapter.notifyDataSetChanged();

                                // pendingIndex holds a position id to open once data arrives, and
                                // -1 means none. The loop returns the list index of the level with
                                // that id; for example, pendingIndex 19 at the third level gives
                                // openTask index 2.
                                if (TaskFragment.pendingIndex >= 0) {
                                    int count = 0;

                                    for (ListItem item : MojoPrefs.levels) {
                                        if (TaskFragment.pendingIndex == item.getPosition()) {
                                            showList = false;
                                            owner.openTask(
                                                    MojoPrefs.levels,
                                                    count);
                                            break;
                                        }
                                        count++;
                                    }

                                    // Reset whether or not a level matched, so a pending request
                                    // is acted on at most once.
                                    TaskFragment.pendingIndex = -1;
                                }
                                if (showList) {
                                    // Posting on the list view runs the reveal on the UI thread
                                    // after 1.5 seconds.
                                    owner.taskList.postDelayed(
                                            new RevealOffersRunnable(this),
                                            1500);
                                }
                            }
                        }
                    }
                } else {
                    try {
                        DialogHelper.showNoInternetDialog(owner.getActivity());

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }

            ((MainFragmentActivity) owner.getActivity())
                    .dismissProgressDialog();

            // Pairs with the increment in onPreExecute.
            MainFragmentActivity.navigationState--;
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A new list is made each time. SpecialCampTask also replaces owner.requestParams, so the
        // list belongs to whichever task ran onPreExecute last.
        owner.requestParams = new ArrayList<NameValuePair>();
        owner.requestParams.add(new BasicNameValuePair("userId", owner.session
                .getUserId()));
        owner.requestParams
                .add(new BasicNameValuePair("token", owner.session.getAccessToken()));
        owner.requestParams.add(new BasicNameValuePair("auth_token",
                owner.session.getAuthToken()));
        ((MainFragmentActivity) owner.getActivity()).showProgressDialog();
        MainFragmentActivity.navigationState++;

    }

    /**
     * The AsyncTask hooks only delegate, to fetchOffers here and to handleResponse below.
     */
    protected String doInBackground(Void... args) {
        return fetchOffers(args);
    }

    protected void onPostExecute(String serverResponse) {
        handleResponse(serverResponse);
    }
}
