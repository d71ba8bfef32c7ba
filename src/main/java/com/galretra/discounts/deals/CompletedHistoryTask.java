/*
 * Loads the earnings history for HistoryFragment off the main thread. onPreExecute shows the
 * activity's progress dialog, and doInBackground posts the user id, access token and auth token as
 * a form to the base URL plus the campaign-history path from the fragment's session. onPostExecute
 * passes the body to ApiResponseParser.parseCompletedDetails and then reads MojoPrefs.appList, the
 * list the fragment's earningAdapter wraps, so notifying that adapter is enough to redraw. A null
 * body shows the no-internet dialog, and a parser status of "2" shows the session-expired dialog.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.widget.Toast;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;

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

public class CompletedHistoryTask extends AsyncTask<Void, Void, String> {
    final HistoryFragment fragment;
    public CompletedHistoryTask(HistoryFragment frag){
        fragment = frag;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((MainFragmentActivity)fragment.getActivity()).showProgressDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Any exception, such as a network or encoding failure, leaves this null, and
        // onPostExecute treats null as no connection.
        String response = null;
        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(fragment.session.getBaseUrl() + fragment.session.getCampHistUrl());
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userId", fragment.session.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("token", fragment.session.getAccessToken()));
            nameValuePairs.add(new BasicNameValuePair("auth_token",  fragment.session.getAuthToken()));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse httpResponse = httpclient.execute(httppost);
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // When the fragment is detached, getActivity is null and nothing is shown or dismissed
        // here.
        if(fragment.getActivity() != null) {
            if (response == null) {
                try {
                    DialogHelper.showNoInternetDialog(fragment.getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ApiResponseParser parser = new ApiResponseParser();
                if (fragment.getActivity() != null) {
                    parser.parseCompletedDetails(response, fragment.getActivity());
                    // With status "2" only the session-expired dialog appears and the adapter is
                    // not notified.
                    if (parser.status.equals("2"))
                        DialogHelper.showSessionExpiredDialog(fragment.getActivity());
                    else if (MojoPrefs.appList.size() > 0)
                        fragment.earningAdapter.notifyDataSetChanged();
                    else {
                        // The adapter is notified even when the list is empty, so the view matches
                        // the list, and a toast tells the user there is nothing to show.
                        fragment.earningAdapter.notifyDataSetChanged();
                        Toast.makeText(fragment.getActivity(), "No data found.", Toast.LENGTH_LONG).show();
                    }
                }

            }
            ((MainFragmentActivity) fragment.getActivity()).dismissProgressDialog();
        }

    }
}
