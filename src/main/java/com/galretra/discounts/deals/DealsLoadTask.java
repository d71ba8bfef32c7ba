/*
 * Loads the in-progress retention deals into the fragment's list. onPreExecute shows the
 * activity's progress dialog, so the fragment must be attached to a MainFragmentActivity when the
 * task starts. loadDeals posts the session's user id and both tokens to the in-progress retention
 * path and hands the body to the fragment's helper parser. onDealsLoaded then reacts to
 * statusText, rebinds or refreshes the list and dismisses the progress dialog. CampaignSubmitTask
 * starts this task after a successful submit.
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

class DealsLoadTask extends AsyncTask<Void, Void, Boolean> {
	final RetentionHistoryFragment fragment;

	DealsLoadTask(RetentionHistoryFragment f) {
		fragment = f;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		((MainFragmentActivity) fragment.getActivity()).showProgressDialog();
	}

	/**
	 * Returns the parser's verdict, or false when any step throws, for example a network failure
	 * or a parse error.
	 */
	protected Boolean loadDeals(Void... urls) {
		String data = null;
		boolean result = false;
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("userId", fragment.session.getUserId()));
			postParams.add(new BasicNameValuePair("token", fragment.session.getAccessToken()));
			postParams.add(new BasicNameValuePair("auth_token", fragment.session.getAuthToken()));

			HttpClient client = new DefaultHttpClient();
			HttpPost reqPost = new HttpPost(fragment.session.getBaseUrl() + fragment.session.getInProgressRetentionUrl());

			reqPost.setEntity(new UrlEncodedFormEntity(postParams));

			HttpResponse response = client.execute(reqPost);
			data = EntityUtils.toString(response.getEntity());

			// The parser fills inProgressItems, statusText and sortText on the fragment; these fields
			// are read on the UI thread afterwards.
			result = fragment.helper.parseRetentionResponse(fragment.getActivity(), data, fragment);

		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	protected void onDealsLoaded(Boolean result) {
		super.onPostExecute(result);
		// A fragment detached by the time the load finishes gets no UI updates, and the progress
		// dialog from onPreExecute is not dismissed here.
		if (fragment.getActivity() != null) {

			if (result) {
				// statusText is read only when parsing succeeded, since it may be null otherwise.
				if (fragment.statusText.equals("2")) {
					DialogHelper.showSessionExpiredDialog(fragment.getActivity());
				} else if (fragment.statusText.equals("1")) {
					fragment.inProgressLoaded = true;
				} else {
					DialogHelper.showMessageDialog(fragment.getActivity(), fragment.sortText, true);
				}
			} else if (fragment.getActivity() != null && fragment.filterText != null && fragment.filterText.trim().length() > 0) {
				// A failed load shows filterText only when it is non-blank; otherwise it ends with
				// just the list refresh below.
				Toast.makeText(fragment.getActivity(), fragment.filterText, Toast.LENGTH_LONG).show();
			}

			// An empty list gets a fresh adapter bound to the list view
			if (fragment.inProgressItems.size() == 0) {
				fragment.inProgressAdapter = new InProgressRetentionAdapter(fragment, fragment.inProgressItems);
				fragment.inProgressList.setAdapter(fragment.inProgressAdapter);
			}
			// A non-empty list keeps its current adapter and is only notified, so
			// inProgressAdapter must already be set from an earlier bind.
			fragment.inProgressAdapter.notifyDataSetChanged();
			fragment.inProgressList.invalidateViews();

			((MainFragmentActivity) fragment.getActivity()).dismissProgressDialog();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return loadDeals(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onDealsLoaded(result);
	}
}
