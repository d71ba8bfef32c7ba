/*
 * Fire-and-forget POST that TaskFragment.openTask starts with the opened item's title. On the
 * worker thread it sends the user id, the title as type and both tokens to the base URL plus the
 * offer-wall path. It reads the response body and discards it. A failure only prints a stack
 * trace, and with no onPostExecute the UI never learns the outcome.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;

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

class TaskSubmitTask extends AsyncTask<String, Void, Void> {

    private final TaskFragment owner;

    TaskSubmitTask(TaskFragment owner){
        this.owner = owner;
    }

    protected Void submitType(String... args) {
        try {
            // Uses its own parameter list rather than the fragment's shared requestParams, so a
            // fetch task running alongside it keeps its parameters.
            ArrayList<NameValuePair> mWalltypeParams = new ArrayList<NameValuePair>();

            mWalltypeParams.add(new BasicNameValuePair("userId",
                    owner.session.getUserId()));

            // args[0] is the item title. Executing with no argument throws an index exception,
            // which the catch below handles.
            mWalltypeParams.add(new BasicNameValuePair("type", args[0]));

            mWalltypeParams.add(new BasicNameValuePair("token",
                    owner.session.getAccessToken()));
            mWalltypeParams.add(new BasicNameValuePair("auth_token",
                    owner.session.getAuthToken()));

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(owner.session.getBaseUrl()
                    + owner.session.getOfferWallUrl());

            httpPost
                    .setEntity(new UrlEncodedFormEntity(mWalltypeParams));
            HttpResponse response2 = httpClient.execute(httpPost);

            HttpEntity httpEntity = response2.getEntity();
            // Reads the body to the end; the string is discarded.
            EntityUtils.toString(httpEntity);

            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Void doInBackground(String... params) {
        return submitType(params);
    }

}
