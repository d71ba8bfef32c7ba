/*
 * Reports the task result to the server. onPreExecute, on the main thread, copies user id,
 * campaign id, status, reward and both tokens from the service's prefs into service.pendingParams.
 * doInBackground posts that list as a URL-encoded form to the base URL plus the completed-task
 * path and stores the response body in service.lastProcess. onPostExecute clears the tracking
 * flag.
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

class StatusPostTask
extends AsyncTask {

	final MyService service;

	StatusPostTask(MyService service){
		this.service = service;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A new list replaces the previous one on each run, so the values are the ones saved when
		// execute was called.
		this.service.pendingParams = new ArrayList<>();
		this.service.pendingParams.add(new BasicNameValuePair("userId", this.service.prefs.getUserId()));
		this.service.pendingParams.add(new BasicNameValuePair("campId", this.service.prefs.getSelCampId()));
		this.service.pendingParams.add(new BasicNameValuePair("status", this.service.prefs.getSelStatus()));
		this.service.pendingParams.add(new BasicNameValuePair("reward", this.service.prefs.getSelCampReward()+""));
		this.service.pendingParams.add(new  BasicNameValuePair("token", this.service.prefs.getAccessToken()));
		this.service.pendingParams.add(new  BasicNameValuePair("auth_token", this.service.prefs.getAuthToken()));
	}

	protected Void postStatus(Void ... params) {
		// Any exception, from encoding or the network, is caught here and leaves lastProcess
		// unchanged; the tracking flag is still cleared afterwards.
		try {
			HttpClient client = new DefaultHttpClient();
			// The URL is the plain concatenation of the base URL and the path, so any separating
			// slash has to come from the stored values.
			StringBuilder urlBuilder = new StringBuilder( service.prefs.getBaseUrl());
			urlBuilder.append(this.service.prefs.getCompletedTaskUrl());
			HttpPost post = new HttpPost(urlBuilder.toString());
			UrlEncodedFormEntity entity =new UrlEncodedFormEntity(this.service.pendingParams);
			post.setEntity(entity);
			HttpResponse resp = client.execute(post);
			HttpEntity ents = resp.getEntity();
			String respStr = EntityUtils.toString(ents);
			this.service.lastProcess = respStr;
		}
		catch (Exception e) {
		}
		return null;
	}

	protected void onStatusPosted(Void result) {
		super.onPostExecute(result);
		this.service.prefs.setTracking(false);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.postStatus((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		this.onStatusPosted((Void)result);
	}
}
