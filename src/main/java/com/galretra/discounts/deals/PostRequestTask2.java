/*
 * Sends a password update for the profile settings screen. doInBackground posts
 * fragment.requestParams as a URL-encoded form to the base URL joined with the password-update
 * path. onPostExecute then passes the body to handleResponse on the UI thread, which shows a
 * no-internet dialog, a session-expired dialog or a toast of the stored message. The static
 * MainFragmentActivity.navigationState is raised in onPreExecute and lowered at the end of
 * handleResponse, so the two form a pair for each run.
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

class PostRequestTask2 extends AsyncTask<Void, Void, String> {

	ProfileSettingsFragment fragment;

	PostRequestTask2(ProfileSettingsFragment fragment){
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(Void... params) {
		return postRequest();
	}

	/**
	 * Stays null when any step of the request throws, because the catch leaves it unset;
	 * handleResponse treats null as no connection.
	 */
	String response = null;
	protected String postRequest(){
		try{
			HttpClient client = new DefaultHttpClient();
			HttpPost host = new HttpPost(fragment.sessionPrefs.getBaseUrl() + fragment.sessionPrefs.getPasswordUpdateUrl());
			host.setEntity(new UrlEncodedFormEntity(fragment.requestParams));
			HttpResponse httpResponse = client.execute(host);
			response = EntityUtils.toString(httpResponse.getEntity());

		}catch (Exception e) {

		}
		return response;
	}

	@Override 
	protected void onPostExecute(String responseStr) {
		handleResponse(responseStr);
	}

	/**
	 * The toast text is read from fragment.sessionPrefs after parseProfileImage has run on the
	 * reply. With no activity attached, the reply is not parsed and nothing is shown, but the
	 * counter is still lowered.
	 */
	protected void handleResponse(String response){
		super.onPostExecute(response);
		if(response == null)
			try{
				DialogHelper.showNoInternetDialog(fragment.getActivity());
			}catch (Exception e) {
				e.printStackTrace();
			}
		else {
			ApiResponseParser model = new ApiResponseParser();
			if(fragment.getActivity() != null){
				model.parseProfileImage(response,fragment.getActivity());
				// Only status "2" opens the session-expired dialog; every other status, error ones
				// included, is shown as a toast.
				if(model.status.equals("2"))
					DialogHelper.showSessionExpiredDialog(fragment.getActivity());
				else{
					Toast.makeText(fragment.getActivity(), fragment.sessionPrefs.getMessage(), Toast.LENGTH_LONG).show();
				}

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
