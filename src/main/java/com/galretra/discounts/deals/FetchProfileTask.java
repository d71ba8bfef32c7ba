/*
 * Background POST that reloads the user's data for ProfileSettingsFragment from the user-goal-data
 * URL. onPreExecute rebuilds the fragment's shared requestParams with the user id and tokens,
 * raises MainFragmentActivity.navigationState and shows the progress dialog. sendRequest posts the
 * form and returns the body, or null when anything throws. handleResult parses a reply into a view
 * refresh or a session-expired dialog, shows the no-internet dialog for null, and then lowers the
 * counter.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class FetchProfileTask extends AsyncTask<Void, Void, String>
{
    final ProfileSettingsFragment fragment;

    FetchProfileTask(ProfileSettingsFragment fragment) {this.fragment = fragment;}

    /**
     * Every failure, from building the form entity to reading the body, is swallowed and leaves
     * result null, which handleResult treats as no connection.
     */
    protected String sendRequest(Void... params) {
        String result = null;
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(fragment.sessionPrefs.getBaseUrl() + fragment.sessionPrefs.getUserGoalDataUrl());
            post.setEntity(new UrlEncodedFormEntity(fragment.requestParams));
            HttpResponse response = httpClient.execute(post);
            result = EntityUtils.toString(response.getEntity());
        }
        catch (Exception e) { }
        return result;
    }

    protected void handleResult(String result)
    {
        super.onPostExecute(result);

        if(result != null)
        {
            ApiResponseParser parser = new ApiResponseParser();

            // If the fragment is no longer attached to an activity, the reply is dropped without
            // parsing and the progress dialog is not dismissed on this path.
            if(fragment.getActivity() != null)
            {
                parser.parseBalanceResponse(result, fragment.getActivity());
                fragment.mainActivity.dismissProgressDialog();
                // The parser's status "2" is handled as an expired session. Any other value
                // refreshes the fragment's views from the data just parsed.
                if (parser.status.equals("2"))
                {
                    DialogHelper.showSessionExpiredDialog(fragment.getActivity());
                }
                else
                {
                    fragment.refreshViews();
                }
            }
        }
        else
        {
            // The try keeps a failure while dismissing or showing the dialog from skipping the
            // counter decrement below.
            try {
                fragment.mainActivity.dismissProgressDialog();
                DialogHelper.showNoInternetDialog(fragment.getActivity());
            } catch (Exception e) { e.printStackTrace(); }
        }

        // This decrement pairs with the increment in onPreExecute, so the counter returns to its
        // earlier value once the reply is handled.
        --MainFragmentActivity.navigationState;
    }

    @Override protected void onPreExecute()
    {
        super.onPreExecute();
        // sendRequest reads this list later on the background thread. It holds exactly these three
        // pairs only until another caller replaces the field.
        fragment.requestParams = new ArrayList<>();
        fragment.requestParams.add(new BasicNameValuePair("userId", fragment.sessionPrefs.getUserId()));
        fragment.requestParams.add(new BasicNameValuePair("token", fragment.sessionPrefs.getAccessToken()));
        fragment.requestParams.add(new BasicNameValuePair("auth_token", fragment.sessionPrefs.getAuthToken()));
        ++MainFragmentActivity.navigationState;
        fragment.mainActivity.showProgressDialog();
    }

    @Override protected String doInBackground(Void... params) { return sendRequest(params); }
    @Override protected void onPostExecute(String result) {handleResult(result);}
}
