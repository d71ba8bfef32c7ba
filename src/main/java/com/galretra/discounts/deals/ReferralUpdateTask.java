/*
 * Submits a referral update. fragment.requestParams go as a URL-encoded form POST to the base URL
 * plus the referral path, off the UI thread. handleReferralResult then copies message, referral
 * flag and status from the JSON reply into prefs, and shows a session-expired dialog, a toast or a
 * no-internet dialog. navigationState is raised in onPreExecute and lowered both on the early
 * return for a detached fragment and at the end of the normal path.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.widget.Toast;

import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class ReferralUpdateTask extends AsyncTask<Void, Void, String> {

	ProfileSettingsFragment fragment;

	ReferralUpdateTask(ProfileSettingsFragment fragment){
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(Void... params) {
		return postRequest();
	}

	/**
	 * Null when the request threw; handleReferralResult then shows the no-internet dialog.
	 */
	String response = null;
	protected String postRequest(){
		
		try{
			HttpClient client = new DefaultHttpClient();
			HttpPost host = new HttpPost(fragment.sessionPrefs.getBaseUrl() + fragment.sessionPrefs.getReferralUrl());
			host.setEntity(new UrlEncodedFormEntity(fragment.requestParams));
			HttpResponse httpResponse = client.execute(host);
			response = EntityUtils.toString(httpResponse.getEntity());
			
		}catch (Exception e) {

		}
		return response;
	}

	@Override 
	protected void onPostExecute(String response) {
		handleReferralResult(response);
	}

	protected void handleReferralResult(String response){
		super.onPostExecute(response);
		// Without an activity no dialog or toast can be shown, so only the counter is lowered
		// before returning.
		if(fragment.getActivity() == null){
			MainFragmentActivity.navigationState--;
			return;
		}
		if(response != null){
			// The prefs object is rebuilt from the current activity before writing. A detached
			// fragment has already returned above.
			fragment.sessionPrefs = new MojoPrefs(fragment.getActivity());
			// Starts empty, so bad JSON or a missing "message" or "status" key skips the expired
			// dialog and falls through to the toast.
			String status = "";
			try{
				JSONObject jsonObject = new JSONObject(response);
				// Fields are read in this order and the first failure stops the rest: a missing
				// "message" leaves the referral flag and status unset.
				fragment.sessionPrefs.setMessage(jsonObject.getString("message"));
				// optString gives an empty string for a missing key, so the flag becomes true only
				// for exactly "1"; "0" or no key gives false.
				fragment.sessionPrefs.setReferer("1".equals(jsonObject.optString("referal_updated")));
				status = jsonObject.getString("status");
			}catch (Exception e) {}
			if(status.equals("2"))
				DialogHelper.showSessionExpiredDialog(fragment.getActivity());
			else{
				Toast.makeText(fragment.getActivity(), fragment.sessionPrefs.getMessage(), Toast.LENGTH_LONG).show();
			}
		}else {
			try{
				DialogHelper.showNoInternetDialog(fragment.getActivity());
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		MainFragmentActivity.navigationState--;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		MainFragmentActivity.navigationState++;
	}
}
