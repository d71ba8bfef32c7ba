/*
 * Re-checks the user's session and refreshes balance data through fields shared with the activity.
 * onPreExecute builds the activity's requestParams list, and doInBackground posts it to the
 * user-goal-data URL and stores the raw body in activity.appTitle. onPostExecute then hands that
 * body to ApiResponseParser.parseBalanceResponse. A parsed status of 2 shows the session-expired
 * dialog, and a null appTitle shows the no-internet dialog.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SessionCheckTask extends AsyncTask<Void, Integer, Void> {

	final MainFragmentActivity activity;

	protected SessionCheckTask(MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A fresh list is assigned on every run, on the UI thread, before doInBackground reads it.
		activity.requestParams = new ArrayList<NameValuePair>();
		activity.requestParams.add(new BasicNameValuePair("userId", activity.preferences.getUserId()));
		activity.requestParams.add(new BasicNameValuePair("token", activity.preferences.getAccessToken()));
		activity.requestParams.add(new BasicNameValuePair("auth_token", activity.preferences.getAuthToken()));
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(activity.preferences.getBaseUrl() + activity.preferences.getUserGoalDataUrl());
			httppost.setEntity(new UrlEncodedFormEntity(activity.requestParams));
			HttpResponse response = httpclient.execute(httppost);
			// The raw reply body is stored in appTitle. On any failure the field keeps its
			// earlier value.
			activity.appTitle = EntityUtils.toString(response.getEntity());

		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		ApiResponseParser parser = new ApiResponseParser();
		// A failed request leaves appTitle as it was, so an earlier reply, if there is one, is
		// parsed again here instead of showing the no-internet dialog.
		if (activity.appTitle != null) {
			parser.parseBalanceResponse(activity.appTitle, activity);
			// parseBalanceResponse fills parser.status, which is compared here as the text "2".
			if (parser.status.equals("2")) {
				DialogHelper.showSessionExpiredDialog(activity);
			}
		} else {
			try {
				// Any exception while showing the dialog is printed instead of propagating.
				DialogHelper.showNoInternetDialog(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
