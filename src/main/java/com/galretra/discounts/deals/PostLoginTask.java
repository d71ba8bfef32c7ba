/*
 * Fetches the social task list for ShareFragment in the background and refreshes its list.
 * onPreExecute raises MainFragmentActivity.navigationState, shows the progress dialog and empties
 * MojoPrefs.features. doInBackground posts the user id, pendingShareText as type and the two
 * stored tokens to the URL built from userPrefs. onPostExecute dismisses the dialog and shows the
 * no-internet dialog for a null result; otherwise it parses the result and either shows the
 * session-expired dialog or refreshes the adapter, then lowers navigationState.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.view.View;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class PostLoginTask extends AsyncTask<Void , Void, String> {

	final ShareFragment fragment;
	PostLoginTask(ShareFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Paired with the decrement at the end of onPostExecute.
		MainFragmentActivity.navigationState++;
		((MainFragmentActivity)fragment.getActivity()).showProgressDialog();
        // Emptied up front so the size check in onPostExecute sees only the entries added while
        // this response is handled.
        MojoPrefs.features.removeAll(MojoPrefs.features);
	}
	
	@Override
	protected String doInBackground(Void... arg0) {
		// Stays null when the request throws, because the catch is empty; onPostExecute takes null
		// as no connection.
		String strResponse = null;
		try {
			HttpClient client = new DefaultHttpClient();
			String getURL =  fragment.userPrefs.getBaseUrl()+fragment.userPrefs.getSocialListUrl(); 
		    HttpPost getRequest = new HttpPost(getURL);
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("userId" , fragment.userPrefs.getUserId()));
            nameValuePairs.add(new BasicNameValuePair("type" , ShareFragment.pendingShareText));
            nameValuePairs.add(new BasicNameValuePair("token" , fragment.userPrefs.getAccessToken()));
            nameValuePairs.add(new BasicNameValuePair("auth_token", fragment.userPrefs.getAuthToken()));
            getRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse getResponse = client.execute(getRequest);
            HttpEntity getResponseEntity = getResponse.getEntity();
            // A response without an entity also leaves the result null and leads to the
            // no-internet dialog.
            if (getResponseEntity != null) {
               strResponse = EntityUtils.toString(getResponseEntity);
             }
		}catch(Exception e){
			
		}
		return strResponse;
	}
	
	@Override
	protected void onPostExecute(String responseText) {	
		super.onPostExecute(responseText);
		// The fragment may have been detached while the request ran.
		if(fragment.getActivity() != null)
			((MainFragmentActivity)fragment.getActivity()).dismissProgressDialog();
		if(responseText == null){
			try {
				DialogHelper.showNoInternetDialog(fragment.getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}else{
			ApiResponseParser aresParser = new ApiResponseParser();
			// With no activity, parsing and list updates are skipped, but navigationState is still
			// lowered below.
			if(fragment.getActivity() != null){
				         aresParser.loadAppList(fragment.getActivity(), responseText);
			         // Status "2" shows the session-expired dialog; "1" and every other value just
			         // notify the adapter.
			         if(aresParser.status.equals("2"))
				        DialogHelper.showSessionExpiredDialog(fragment.getActivity());
			         else if(aresParser.status.equals("1"))
				        fragment.adapter.notifyDataSetChanged();
			         else{
				    	 fragment.adapter.notifyDataSetChanged();
			         }
			         // The empty view depends on what loadAppList put into MojoPrefs.features, not
			         // on the parse status.
			         if(MojoPrefs.features.size() <=0 ){
				         fragment.emptyView.setText(fragment.getString(R.string.notask_available));
				         fragment.emptyView.setVisibility(View.VISIBLE);
			         }
			         else
			        	 fragment.emptyView.setVisibility(View.GONE);
			}
		}
		MainFragmentActivity.navigationState--;
	}
}
