/*
 * Posts a click event to the server off the UI thread. doInBackground hands its arguments to
 * sendClick, which builds a form-encoded POST from the adapter's stored preferences, using the
 * first argument as the type, and sends it to the base URL plus the offer-wall path. It then reads
 * the response body. Failures are printed and swallowed, and the result is always null, so callers
 * learn nothing either way.
 */
package com.galretra.discounts.deals;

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

class ClickTrackTask extends AsyncTask<String, Void, Void> {
    final OffersAdapter adapter;

    ClickTrackTask(OffersAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * args[0] is required; calling with no arguments throws inside the try block, so the error is
     * only printed.
     */
    protected Void sendClick(String... args) {
        try {
            ArrayList e = new ArrayList();
            e.add(new BasicNameValuePair("userId", this.adapter.prefs.getUserId()));
            e.add(new BasicNameValuePair("type", args[0]));
            e.add(new BasicNameValuePair("token", this.adapter.prefs.getAccessToken()));
            e.add(new BasicNameValuePair("auth_token", this.adapter.prefs.getAuthToken()));
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(this.adapter.prefs.getBaseUrl() + this.adapter.prefs.getOfferWallUrl());
            httppost.setEntity(new UrlEncodedFormEntity(e));
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            String json_obj = EntityUtils.toString(entity);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return null;
    }

    @Override
    protected Void doInBackground(String... args) {
        // Runs on the AsyncTask worker thread, which keeps the blocking network call in sendClick
        // off the main thread.
        return sendClick(args);
    }

}
