/*
 * Submits one campaign on a background thread and handles the JSON reply on the UI thread.
 * submitCampaign posts the session's user id and both tokens, the campaign id and the items array
 * to the session's base URL plus retention-manual path, and returns the raw body. handleResponse
 * reads the reply's "status" and stores its "message" in the fragment's sortText. Status "2" shows
 * the session-expired dialog, "1" shows a toast and starts a new DealsLoadTask, and any other
 * value shows a message dialog; the in-progress list is then refreshed.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.widget.Toast;

import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class CampaignSubmitTask extends AsyncTask<Void, Void, String> {
	final RetentionHistoryFragment fragment;

	JSONArray items;
	String campId;

	public CampaignSubmitTask(RetentionHistoryFragment fragment2, JSONArray items2, String campId2) {
		fragment = fragment2;
		items = items2;
		campId = campId2;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Returns the response body text, or null when building, sending or reading the request
	 * throws; handleResponse treats null as nothing to show.
	 */
	protected String submitCampaign(Void... urls) {
		String data = null;
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("userId", fragment.session.getUserId()));
			postParams.add(new BasicNameValuePair("token", fragment.session.getAccessToken()));
			postParams.add(new BasicNameValuePair("auth_token", fragment.session.getAuthToken()));
			postParams.add(new BasicNameValuePair("campId", campId));
			// The whole items array goes as a single form field holding its JSON text, so the
			// server receives one string rather than one field per item.
			postParams.add(new BasicNameValuePair("rArray", items.toString()));

			HttpClient client = new DefaultHttpClient();
			HttpPost reqPost = new HttpPost(fragment.session.getBaseUrl() + fragment.session.getRetentionManualUrl());

			reqPost.setEntity(new UrlEncodedFormEntity(postParams));

			HttpResponse response = client.execute(reqPost);
			data = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
		}
		return data;
	}

	protected void handleResponse(String result) {
		super.onPostExecute(result);
		// A null body or a fragment no longer attached to an activity skips all UI work, including
		// the list refresh at the end.
		if (result != null && fragment.getActivity() != null) {
			try {
				JSONObject json = new JSONObject(result);
				// If "status" or "message" is missing, getString throws and control jumps to the
				// catch, skipping the dialogs and toast but still reaching the list refresh below.
				String status = json.getString("status");
				fragment.sortText = json.getString("message");

				if (status.equals("2")) {
					DialogHelper.showSessionExpiredDialog(fragment.getActivity());
				} else if (status.equals("1")) {
					Toast.makeText(fragment.getActivity(), fragment.sortText, Toast.LENGTH_LONG).show();
					// Clearing inProgressLoaded makes the check below always true, so a submit that
					// succeeds always starts a new deals load.
					fragment.completedLoaded = false;
					fragment.inProgressLoaded = false;
					if (!fragment.inProgressLoaded || fragment.inProgressItems.size() < 1) {
						new DealsLoadTask(fragment).execute();
					}

				} else {
					DialogHelper.showMessageDialog(fragment.getActivity(), fragment.sortText, true);
				}
			} catch (Exception e) {
			}
			// This refresh runs after every non-null reply, whatever the status or whether the
			// JSON parsed.
			fragment.inProgressAdapter.notifyDataSetChanged();
			fragment.inProgressList.invalidateViews();
		}

	}

	@Override
	protected String doInBackground(Void... params) {
		return submitCampaign(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResponse(result);
	}

}
