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

/**
 * Fetches the deals list into the fragment and refreshes the list view, showing progress while it
 * runs.
 */
class DealsLoadTask extends AsyncTask<Void, Void, Boolean> {
	final RetentionHistoryFragment fragment;

	DealsLoadTask(RetentionHistoryFragment f) {
		fragment = f;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		((MainFragmentActivity) fragment.getActivity()).showProgress();
	}

	protected Boolean loadDeals(Void... urls) {
		String data = null;
		boolean result = false;
		try {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("userId", fragment.appConfig.getUserId()));
			postParams.add(new BasicNameValuePair("token", fragment.appConfig.getToken()));
			postParams.add(new BasicNameValuePair("auth_token", fragment.appConfig.getAuthToken()));

			HttpClient client = new DefaultHttpClient();
			HttpPost reqPost = new HttpPost(fragment.appConfig.getBaseUrl() + fragment.appConfig.getDealsListPath());

			reqPost.setEntity(new UrlEncodedFormEntity(postParams));

			HttpResponse response = client.execute(reqPost);
			data = EntityUtils.toString(response.getEntity());

			// The parser fills deals, dealsStatus and dealsMessage on the fragment; these fields
			// are read on the UI thread afterwards.
			result = fragment.responseParser.parseDealsList(fragment.getActivity(), data, fragment);

		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	protected void onDealsLoaded(Boolean result) {
		super.onPostExecute(result);
		// If the fragment has detached, the progress indicator is left as it is, because hiding it
		// needs the activity.
		if (fragment.getActivity() != null) {

			if (result) {
				// dealsStatus is read only when parsing succeeded, since it may be null otherwise.
				if (fragment.dealsStatus.equals("2")) {
					DialogHelper.showSessionExpiredDialog(fragment.getActivity());
				} else if (fragment.dealsStatus.equals("1")) {
					fragment.dealsLoaded = true;
				} else {
					DialogHelper.showMessageDialog(fragment.getActivity(), fragment.dealsMessage, true);
				}
			} else if (fragment.getActivity() != null && fragment.dealsMessage != null && fragment.dealsMessage.trim().length() > 0) {
				Toast.makeText(fragment.getActivity(), fragment.dealsMessage, Toast.LENGTH_LONG).show();
			}

			// An empty list gets a fresh adapter bound to the list view
			if (fragment.deals.size() == 0) {
				fragment.dealsAdapter = new InProgressRetentionAdapter(fragment, fragment.deals);
				fragment.dealsListView.setAdapter(fragment.dealsAdapter);
			}
			// Runs on every attached completion, success or failure, so the list always reflects
			// the current deals.
			fragment.dealsAdapter.notifyDataSetChanged();
			fragment.dealsListView.invalidateViews();

			((MainFragmentActivity) fragment.getActivity()).hideProgress();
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
