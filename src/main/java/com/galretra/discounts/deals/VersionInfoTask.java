/*
 * Loads the About text in the background. It posts the access and auth tokens to the about URL
 * built from prefs, then parses the reply on the main thread. The result shows either the
 * session-expired dialog or the About text with the app version. A progress dialog appears before
 * the request and is dismissed after the result is handled. The raw AsyncTask overrides cast their
 * arguments and forward to the typed helpers.
 */
package com.galretra.discounts.deals;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;

class VersionInfoTask extends AsyncTask {
    final AboutFragment owner;

    VersionInfoTask(AboutFragment owner) {
        this.owner = owner;
    }

    /**
     * Returns the raw response body, or null when building or executing the request throws,
     * because the exception is caught and the method falls through.
     */
    protected String fetchVersionInfo(Void... voids) {
        String response = null;
        try {
            ArrayList extraValues = new ArrayList();
            extraValues.add(new BasicNameValuePair("token", owner.prefs.getAccessToken()));
            extraValues.add(new BasicNameValuePair("auth_token", owner.prefs.getAuthToken()));
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(owner.prefs.getBaseUrl()+owner.prefs.getAboutUrl());
            post.setEntity(new UrlEncodedFormEntity(extraValues));
            HttpResponse getResponse = client.execute(post);
            HttpEntity getEntity = getResponse.getEntity();
            response = EntityUtils.toString(getEntity);
        } catch (Exception ex) {
        }
        return response;
    }

    protected void showVersionInfo(String response) {
        super.onPostExecute(response);
        ApiResponseParser responseParser = new ApiResponseParser();
        // Returns early when the fragment has no activity, so nothing below touches a detached
        // fragment.
        if (owner.getActivity() == null) return;
        responseParser.parseAboutInfo(response, owner.getActivity());
        // Status "2" selects the session-expired dialog; any other value shows the About text.
        if (responseParser.status.equals("2")) {
            DialogHelper.showSessionExpiredDialog(owner.getActivity());
        } else {
            try {
                // The two characters right before ".json" in the config URL are shown next to the version
                String url = owner.getString(R.string.config_url);
                // For example, for a URL ending in "ab.json", the start index is two before
                // ".json" and the substring is "ab". If ".json" is absent, indexOf returns -1, and
                // substring(-3, -1) throws.
                int startIndex = url.indexOf(".json") - 2;
                int endIndex = url.indexOf(".json");
                String versionFilename = url.substring(startIndex, endIndex);
                owner.aboutText.setText(owner.prefs.getAbout() + " \n\nVersion " + owner.getActivity().getPackageManager()
                        .getPackageInfo(owner.getActivity().getPackageName(), 0).versionName + " " + versionFilename);
            } catch (PackageManager.NameNotFoundException ex) {
                // If the package lookup fails, the plain About text is shown with no version
                // suffix.
                ex.printStackTrace();
                owner.aboutText.setText(owner.prefs.getAbout());
            }
        }
        ((MainFragmentActivity) owner.getActivity()).dismissProgressDialog();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchVersionInfo((Void[]) objects);
    }

    @Override
    protected void onPostExecute(Object response) {
        showVersionInfo((String) response);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog appears only when the fragment is attached, and the cast requires the host to
        // be a MainFragmentActivity.
        if (owner.getActivity() != null) {
            ((MainFragmentActivity) owner.getActivity()).showProgressDialog();
        }
    }
}
