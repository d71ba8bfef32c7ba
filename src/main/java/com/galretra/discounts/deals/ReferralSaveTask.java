/*
 * Background POST to the update-name URL that reads its form body from
 * ProfileSettingsFragment.requestParams, which the caller fills before execute. The reply is
 * parsed directly as JSON and its message is saved in sessionPrefs. Status "2" shows the
 * session-expired dialog, and any other status shows the message as a toast. The navigation
 * counter is raised in onPreExecute and lowered at the end of handleResult, and no progress dialog
 * is shown.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.widget.Toast;

import com.galretra.discounts.deals.utils.DialogHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the user's name to the same path as ReferralSubmitTask, and stores it as the user name.
 */
class ReferralSaveTask extends AsyncTask<Void, Void, String>
{
    final ProfileSettingsFragment fragment;
    /**
     * The value written as the user name on success; it is not added to the request by this task.
     */
    String code;

    public ReferralSaveTask(ProfileSettingsFragment fragment, String code)
    {
        this.fragment = fragment;
        this.code = code;
    }

    /**
     * Exceptions are swallowed, so network, encoding and read failures all come back as null.
     */
    protected String sendRequest(Void... params)
    {
        String result = null;
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(fragment.sessionPrefs.getBaseUrl() + fragment.sessionPrefs.getUpdateNameUrl());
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
            // Starting from an empty object means a body that is not valid JSON yields empty
            // status and message. That falls through to the toast branch without storing the name.
            JSONObject object = new JSONObject();

            try {
                object = new JSONObject(result);
            } catch (JSONException e) { e.printStackTrace(); }
            String status = object.optString("status");
            // The message is stored before branching so that the toast below reads the same text
            // back from sessionPrefs.
            fragment.sessionPrefs.setMessage(object.optString("message"));
            if (status.equals("2"))
            {
                DialogHelper.showSessionExpiredDialog(fragment.getActivity());
            }
            else
            {
                // The name is stored locally only on status "1", before the views are refreshed.
                if (status.equals("1")) {
                    fragment.sessionPrefs.setUserName(code);
                    fragment.refreshViews();
                }
                Toast.makeText(fragment.getActivity(), fragment.sessionPrefs.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            // A failure while showing the dialog is printed and does not stop the counter from
            // being lowered below.
            try {
                DialogHelper.showNoInternetDialog(fragment.getActivity());
            } catch (Exception e) { e.printStackTrace(); }
        }

        // This pairs with the increment in onPreExecute and runs after every branch above that
        // completes.
        --MainFragmentActivity.navigationState;
    }

    @Override protected void onPreExecute() {
        super.onPreExecute();
        ++MainFragmentActivity.navigationState;
    }

    @Override protected String doInBackground(Void... params) { return sendRequest(params); }

    @Override protected void onPostExecute(String result) {handleResult(result);}
}
