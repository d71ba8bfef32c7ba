/*
 * Background task started by PostRequester.send. It POSTs the given form parameters to a URL off
 * the main thread, then hands the raw body, or null on any failure, to the ResponseHandler on the
 * main thread.
 */
package com.galretra.discounts.deals.b;

import android.content.Context;
import android.os.AsyncTask;

import com.galretra.discounts.deals.utils.Logger;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class PostRequestTask extends AsyncTask<Void, Void, String> {
    final PostRequester owner;
    String url;
    Context context;
    ArrayList<NameValuePair> param;
    ResponseHandler handler;

    public PostRequestTask(PostRequester owner, Context context, String url, ArrayList<NameValuePair> param, ResponseHandler handler) {
        this.owner = owner;
        this.url = url;
        this.context = context;
        this.param = param;
        this.handler = handler;
    }

    protected String doRequest(Void... voids) {
        String response = null;
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url);
            httppost.setEntity(new UrlEncodedFormEntity(param));
            HttpResponse httpResponse = httpclient.execute(httppost);
            response = EntityUtils.toString(httpResponse.getEntity());
            Logger.log("Server Response:" + response);
        } catch (Exception e) {
            // Failures are only logged, so response stays null and the handler receives null.
            Logger.log(e.getMessage());
        }
        return response;
    }

    protected void onResult(String result) {
        super.onPostExecute(result);

        // The handler runs only when a non-null context was given. PostRequester starts the task
        // only in that case.
        if (context != null) {
            handler.onResponse(result);
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        return doRequest(voids);
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the main thread, so a handler may show dialogs or touch views directly.
        onResult(s);
    }
}
