/*
 * Loads the user's offer list for RewardFragment in the background. onPreExecute shows the
 * activity's progress dialog. doInBackground posts the user id and tokens to the earning-pending
 * URL and keeps the raw body. onPostExecute, on the UI thread, passes that body with the fragment
 * to ApiResponseParser, then acts on the fragment's status and message and refreshes the list.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.widget.Toast;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class LoadOffersTask extends AsyncTask<Void, Void, Boolean> {

  final RewardFragment fragment;

  /**
   * Carries the raw reply from the background thread to onPostExecute; it stays null when the
   * request failed.
   */
  String responseBody;

  LoadOffersTask(final RewardFragment fragment) {
  
    this.fragment = fragment;
  }

  /**
   * Returns true only when the HTTP exchange produced a body; any exception returns false. A
   * malformed reply can therefore still return true here and fails only at the parse step.
   */
  protected Boolean requestOffers(Void... vd) {

    Boolean result = false;

    try {
    
      ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

      nameValuePairs.add(new BasicNameValuePair("userId", this.fragment.loadingDialog.getUserId()));
      nameValuePairs.add(new BasicNameValuePair("token", this.fragment.loadingDialog.getAccessToken()));
      nameValuePairs.add(new BasicNameValuePair("auth_token", this.fragment.loadingDialog.getAuthToken()));

      HttpClient httpclient = new DefaultHttpClient();
      // The URL is the base URL with the earning-pending path appended directly.
      String urlString = this.fragment.loadingDialog.getBaseUrl() + this.fragment.loadingDialog.getEarningPendingUrl();
      HttpPost httpPost = new HttpPost(urlString);

      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

      HttpResponse response = httpclient.execute(httpPost);

      HttpEntity entity = response.getEntity();
      String str = EntityUtils.toString(entity);

      // The body is parsed on the UI thread in onPostExecute, where the fragment's list is
      // changed before the adapter is notified.
      this.responseBody = str;
      result = true;
    } catch (Exception e) {
    
      result = false;
    }

    return result;
  }

  @Override
  protected Boolean doInBackground(Void... vd) {

    return requestOffers(vd);
  }

  @Override
  protected void onPreExecute() {
  
    super.onPreExecute();
    ((MainFragmentActivity)this.fragment.getActivity()).showProgressDialog();
  }

  @Override
  protected void onPostExecute(Boolean result) {
  
    Boolean success = result;

    super.onPostExecute(success);

    // When the fragment has no activity, no UI work is done: no parse, dialog, toast or list
    // refresh.
    if (this.fragment.getActivity() != null) {

      if (success) {
        try {
          // The parser's result replaces the network result, and an exception while parsing counts
          // as failure.
          success = new ApiResponseParser().parseHistoryResponse(this.fragment.getActivity(), this.responseBody, this.fragment);
        } catch (Exception e) {
          success = false;
        }
      }
    
      if (success) {
      
        // Status "2" shows the session-expired dialog, "1" clears the loading flag, and any other
        // value shows the fragment's message in a dialog.
        if (this.fragment.status.equals("2")) {
        
          DialogHelper.showSessionExpiredDialog(this.fragment.getActivity());
        } else if (this.fragment.status.equals("1")) {
        
          this.fragment.loading = false;
        } else {
        
          DialogHelper.showMessageDialog(this.fragment.getActivity(), this.fragment.message, false);
        }
      } else if ((this.fragment.getActivity() != null) && (this.fragment.message != null) && (this.fragment.message.trim().length() > 0)) {
      
        Toast.makeText(this.fragment.getActivity(), this.fragment.message, Toast.LENGTH_LONG).show();
      }

      // an empty list gets a fresh adapter bound to the view
      if (this.fragment.items.size() == 0) {
        
        this.fragment.adapter = new OfferListAdapter(this.fragment, this.fragment.items);
        this.fragment.recyclerView.setAdapter(this.fragment.adapter);
      }

      // The adapter is notified on every attached path so the list redraws with whatever the parse
      // left in items.
      this.fragment.adapter.notifyDataSetChanged();
      ((MainFragmentActivity)this.fragment.getActivity()).dismissProgressDialog();
    }
  }
}
