/*
 * Background POST to the forgot-password URL, using the email and tokens that
 * SendResetEmailListener placed in the fragment's requestParams. The reply is parsed with
 * ApiResponseParser, and the message from sessionPrefs is shown as a toast. A null reply shows the
 * no-internet dialog. This task neither shows a progress dialog nor changes
 * MainFragmentActivity.navigationState.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.widget.Toast;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class ResponseToastTask extends AsyncTask<Void, Void, String>
{
    final ProfileSettingsFragment fragment;

    ResponseToastTask(ProfileSettingsFragment fragment) {this.fragment = fragment;}

    /**
     * Any exception is swallowed and leaves result null, which handleResult reports as no
     * connection.
     */
    protected String sendRequest(Void... params)
    {
        String result = null;

        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(fragment.sessionPrefs.getBaseUrl() + fragment.sessionPrefs.getForgotPwUrl());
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
        ApiResponseParser parser = new ApiResponseParser();

        if(result == null)
        {
            try {
                DialogHelper.showNoInternetDialog(fragment.getActivity());
            } catch (Exception e) { e.printStackTrace(); }
        }
        else
        {
            // If the fragment is detached when the reply arrives, the reply is dropped without
            // parsing and no toast is shown.
            if (fragment.getActivity() == null) return;
            parser.parseStatusMessage(result, fragment.getActivity());
            // The toast text is read from sessionPrefs after parsing, not taken from the raw
            // reply.
            Toast.makeText(fragment.getActivity(), fragment.sessionPrefs.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override protected void onPreExecute() {super.onPreExecute();}
    @Override protected String doInBackground(Void... params)   { return sendRequest(params); }
    @Override protected void onPostExecute(String result) {handleResult(result);}
}
