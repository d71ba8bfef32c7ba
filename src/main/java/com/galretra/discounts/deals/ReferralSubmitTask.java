/*
 * Background POST to the update-name URL, the same one ReferralSaveTask uses, with its form body
 * taken from ProfileSettingsFragment.requestParams as set by the caller. handleResult parses the
 * body as JSON, saves its message in sessionPrefs and branches on its status: "2" shows the
 * session-expired dialog and anything else shows a toast. A null body shows the no-internet dialog
 * instead. MainFragmentActivity.navigationState goes up in onPreExecute and back down after the
 * branches.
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
 * Submits the user's age and stores it locally when the server returns status "1".
 */
class ReferralSubmitTask extends AsyncTask<Void, Void, String>
{
    final ProfileSettingsFragment fragment;
    /**
     * age is only written to sessionPrefs. The request itself sends whatever requestParams holds.
     */
    String age;

    public ReferralSubmitTask(ProfileSettingsFragment fragment, String age)
    {
        this.fragment = fragment;
        this.age = age;
    }

    protected String sendRequest(Void... params)
    {
        // result stays null if anything in the try throws, because the catch drops the exception.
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
            // An unparseable body leaves this empty object in place, so status is empty and
            // neither "1" nor "2" matches. Only the toast is shown, and the stored age is
            // unchanged.
            JSONObject object = new JSONObject();

            try {
                object = new JSONObject(result);
            } catch (JSONException e) { e.printStackTrace(); }
            String status = object.optString("status");
            // The message is stored first so the toast in the else branch can read it back from
            // sessionPrefs.
            fragment.sessionPrefs.setMessage(object.optString("message"));
            if (status.equals("2"))
            {
                DialogHelper.showSessionExpiredDialog(fragment.getActivity());
            }
            else
            {
                // Only success stores the age and refreshes the views; other statuses just
                // show the server message.
                if (status.equals("1")) {
                    fragment.sessionPrefs.setAge(age);
                    fragment.refreshViews();
                }
                Toast.makeText(fragment.getActivity(), fragment.sessionPrefs.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            try {
                DialogHelper.showNoInternetDialog(fragment.getActivity());
            } catch (Exception e) { e.printStackTrace(); }
        }

        // This decrement pairs with the increment in onPreExecute.
        --MainFragmentActivity.navigationState;
    }

    @Override protected void onPreExecute() {
        super.onPreExecute();
        ++MainFragmentActivity.navigationState;
    }

    @Override protected String doInBackground(Void... params) { return sendRequest(params); }

    @Override protected void onPostExecute(String result) {handleResult(result);}
}
