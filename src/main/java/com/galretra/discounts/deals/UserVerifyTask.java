/*
 * Loads the completed retention history into the fragment. onPreExecute shows the
 * MainFragmentActivity's progress dialog. verifyUser posts the session's user id and both tokens
 * to the completed-retention path and passes the body to the helper's parseCreditHistory.
 * onVerified then branches on searchText, shows filterText on failure when it is non-blank, and
 * dismisses the dialog.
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

class UserVerifyTask extends AsyncTask<Void, Void, Boolean> {
	final RetentionHistoryFragment fragment;

	UserVerifyTask(RetentionHistoryFragment f) {
		fragment = f;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		((MainFragmentActivity) fragment.getActivity()).showProgressDialog();
	}

	/**
	 * Returns the parser's verdict, or false when building, sending, reading or parsing throws.
	 */
	protected Boolean verifyUser(Void... urls) {
		String data = null;
		boolean result = false;
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("userId", fragment.session.getUserId()));
			postParams.add(new BasicNameValuePair("token", fragment.session.getAccessToken()));
			postParams.add(new BasicNameValuePair("auth_token", fragment.session.getAuthToken()));

			HttpClient client = new DefaultHttpClient();
			HttpPost reqPost = new HttpPost(fragment.session.getBaseUrl() + fragment.session.getCompletedRetentionUrl());

			reqPost.setEntity(new UrlEncodedFormEntity(postParams));

			HttpResponse response = client.execute(reqPost);
			data = EntityUtils.toString(response.getEntity());

			// The parser runs on the background thread and fills searchText and filterText on the
			// fragment before onVerified reads them.
			result = fragment.helper.parseCreditHistory(fragment.getActivity(), data, fragment);

		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	protected void onVerified(Boolean result) {
		super.onPostExecute(result);
		// When the fragment has detached, nothing is updated and the progress dialog stays as it
		// is.
		if (fragment.getActivity() != null) {

			// A true result means the response parsed; searchText "2" means the session expired
			// and "1" means success.
			if (result) {
				if (fragment.searchText.equals("2")) {
					DialogHelper.showSessionExpiredDialog(fragment.getActivity());
				} else if (fragment.searchText.equals("1")) {
					// Only the existing completedAdapter is notified; unlike DealsLoadTask no
					// adapter is created here, so it must be set before this task finishes.
					fragment.completedLoaded = true;
					fragment.completedAdapter.notifyDataSetChanged();
				} else {
					// Other statuses show filterText in the dialog, the same field the failure
					// toast below uses.
					DialogHelper.showMessageDialog(fragment.getActivity(), fragment.filterText, true);
				}
			} else if (fragment.getActivity() != null && fragment.filterText != null && fragment.filterText.trim().length() > 0) {
				Toast.makeText(fragment.getActivity(), fragment.filterText, Toast.LENGTH_LONG).show();
			}

			((MainFragmentActivity) fragment.getActivity()).dismissProgressDialog();

		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return verifyUser(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onVerified(result);
	}

}
