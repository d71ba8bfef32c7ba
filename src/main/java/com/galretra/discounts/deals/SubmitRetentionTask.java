/*
 * Sends manually reported retention rewards for one campaign to the server for RewardFragment. The
 * background step posts the user id, the tokens, campId and the reward array as JSON text to the
 * retention-manual URL. onPostExecute stores the reply's message on the fragment and then acts on
 * the status: it expires the session, or confirms with a toast and reloads the offer list, or
 * shows the message in a dialog.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.widget.Toast;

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
import org.json.JSONArray;
import org.json.JSONObject;

class SubmitRetentionTask extends AsyncTask<Void, Void, String> {

  final RewardFragment fragment;
  /**
   * Sent as its JSON text under the rArray key; if it is null, the request fails inside the catch.
   */
  JSONArray rewardArray;
  String campId;

  public SubmitRetentionTask(final RewardFragment fragment,
                             final JSONArray rewardArray,
                             final String campId
                            ) {
    this.fragment = fragment;
    this.rewardArray = rewardArray;
    this.campId = campId;
  }
  
  protected String submitRetention(Void... vd) {

    String response = null;

    try {
    
      ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

      nameValuePairs.add(new BasicNameValuePair("userId", this.fragment.loadingDialog.getUserId()));
      nameValuePairs.add(new BasicNameValuePair("token", this.fragment.loadingDialog.getAccessToken()));
      nameValuePairs.add(new BasicNameValuePair("auth_token", this.fragment.loadingDialog.getAuthToken()));
      nameValuePairs.add(new BasicNameValuePair("campId", this.campId));
      nameValuePairs.add(new BasicNameValuePair("rArray", this.rewardArray.toString()));

      HttpClient httpclient = new DefaultHttpClient();
      String urlString = this.fragment.loadingDialog.getBaseUrl() + this.fragment.loadingDialog.getRetentionManualUrl();
      HttpPost httpPost = new HttpPost(urlString);

      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

      HttpResponse httpResponse = httpclient.execute(httpPost);

      HttpEntity entity = httpResponse.getEntity();
      response = EntityUtils.toString(entity);
    } catch (Exception e) {
    
      e.printStackTrace();
      // Null tells onPostExecute to show nothing.
      response = null;
    }

    return response;
  }

  @Override
  protected String doInBackground(Void... vd) {

    return submitRetention(vd);
  }
  
  @Override
  protected void onPreExecute() {
  
    super.onPreExecute();
  }
  
  @Override
  protected void onPostExecute(String result) {
  
    String response = result;

    super.onPostExecute(response);

    // A null reply or a detached fragment gives no UI, and JSON errors end in the empty catch, so
    // these failures show no feedback.
    if ((response != null) && (this.fragment.getActivity() != null)) {
    
      try {

        JSONObject rootObj = new JSONObject(response);

        String status = rootObj.getString("status");
        // The message is stored before the status branch so that all three branches can show it.
        this.fragment.message = rootObj.getString("message");

        if (status.equals("2")) {
        
          DialogHelper.showSessionExpiredDialog(this.fragment.getActivity());
        } else if (status.equals("1")) {
        
          Toast.makeText(this.fragment.getActivity(), this.fragment.message, Toast.LENGTH_LONG).show();

          // Because loading was just set to false, the next condition always holds, so every
          // success starts a fresh LoadOffersTask.
          this.fragment.loading = false;

          if ((!this.fragment.loading) || (this.fragment.items.size() < 1)) {
          
            new LoadOffersTask(this.fragment).execute(new Void[0]);
          }
        } else {
        
          // Any other status shows the message in a dialog, with the flag true where
          // LoadOffersTask passes false.
          DialogHelper.showMessageDialog(this.fragment.getActivity(), this.fragment.message, true);
        }
      } catch (Exception e) {
      }
    }
  }
}
