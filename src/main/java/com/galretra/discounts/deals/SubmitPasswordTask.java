/*
 * Background POST to the secure-password URL with whatever the caller placed in the fragment's
 * requestParams, for example ConfirmPasswordListener or SessionCheckListener. onPreExecute raises
 * the navigation counter and shows the progress dialog. handleResult parses the reply as JSON and
 * stores its message. On any status but "2" it shows the message and starts FetchProfileTask to
 * reload the profile, while status "2" shows the session-expired dialog and a null reply the
 * no-internet dialog.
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

class SubmitPasswordTask extends AsyncTask<Void, Void, String>
{
    final ProfileSettingsFragment fragment;

    SubmitPasswordTask(ProfileSettingsFragment fragment) {this.fragment = fragment;}

    /**
     * Exceptions are swallowed, so every failure becomes a null result.
     */
    protected String sendRequest(Void... params)
    {
        String result = null;
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(fragment.sessionPrefs.getBaseUrl() + fragment.sessionPrefs.getSecurePwdUrl());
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
            // A body that fails to parse leaves this empty object, so status is empty and the
            // toast-and-reload branch runs.
            JSONObject object = new JSONObject();

            try {
                object = new JSONObject(result);
            } catch (JSONException e) { e.printStackTrace(); }
            String status = object.optString("status");
            fragment.sessionPrefs.setMessage(object.optString("message"));

            if (status.equals("2"))
            {
                DialogHelper.showSessionExpiredDialog(fragment.getActivity());
            }
            else
            {
                Toast.makeText(fragment.getActivity(), fragment.sessionPrefs.getMessage(), Toast.LENGTH_LONG).show();
                // execute runs FetchProfileTask's onPreExecute at once on this thread. Its
                // requestParams rebuild, counter increment and progress dialog therefore happen
                // before the decrement and dismiss below.
                new FetchProfileTask(fragment).execute();
            }
        }
        else
        {
            try {
                DialogHelper.showNoInternetDialog(fragment.getActivity());
            } catch (Exception e) { e.printStackTrace(); }
        }

        // This pairs with the increment in onPreExecute and runs after every branch above.
        --MainFragmentActivity.navigationState;
        fragment.mainActivity.dismissProgressDialog();
    }

    @Override protected void onPreExecute()
    {
        super.onPreExecute();
        ++MainFragmentActivity.navigationState;
        fragment.mainActivity.showProgressDialog();
    }

    @Override protected String doInBackground(Void... params) {return sendRequest(params);}

    @Override protected void onPostExecute(String result) {handleResult(result);}
}
