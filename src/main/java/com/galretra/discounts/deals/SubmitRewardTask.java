/*
 * Reports a completed task for the selected campaign, then redraws OfferDetailFragment.
 * onPreExecute shows the progress dialog, builds the form from taskState and turns tracking off.
 * The background step posts the form to the completed-task URL. onPostExecute resets the selected
 * status after a reply; if the fragment is still attached, it goes back when no offer is set, or
 * else fills the offer's views.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.text.Html;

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

class SubmitRewardTask extends AsyncTask<Void, Void, String> {

  final OfferDetailFragment fragment;
  /**
   * Built on the UI thread in onPreExecute and read on the background thread; AsyncTask runs
   * onPreExecute to completion before doInBackground starts.
   */
  ArrayList<NameValuePair> params;

  SubmitRewardTask(final OfferDetailFragment fragment) {
  
    this.fragment = fragment;
  }

  protected String submitReward(Void... vd) {

    String response = null;

    try {
    
      HttpClient httpclient = new DefaultHttpClient();
      String urlString = this.fragment.taskState.getBaseUrl() + this.fragment.taskState.getCompletedTaskUrl();
      HttpPost httpPost = new HttpPost(urlString);

      httpPost.setEntity(new UrlEncodedFormEntity(params));

      HttpResponse httpResponse = httpclient.execute(httpPost);

      HttpEntity entity = httpResponse.getEntity();
      response = EntityUtils.toString(entity);
    } catch (Exception e) {
    
      e.printStackTrace();
      response = null;
    }

    return response;
  }

  @Override
  protected String doInBackground(Void... vd) {

    return submitReward(vd);
  }

  @Override
  protected void onPreExecute() {

    super.onPreExecute();
    ((MainFragmentActivity)this.fragment.getActivity()).showProgressDialog();
    this.params = new ArrayList<NameValuePair>();
    this.params.add(new BasicNameValuePair("userId", this.fragment.taskState.getUserId()));
    this.params.add(new BasicNameValuePair("campId", this.fragment.taskState.getSelCampId()));
    this.params.add(new BasicNameValuePair("status", this.fragment.taskState.getSelStatus()));
    // Appending the empty string turns the reward into its string form, whatever its type.
    this.params.add(new BasicNameValuePair("reward", this.fragment.taskState.getSelCampReward()+""));
    this.params.add(new BasicNameValuePair("token", this.fragment.taskState.getAccessToken()));
    this.params.add(new BasicNameValuePair("auth_token", this.fragment.taskState.getAuthToken()));
    // Tracking is turned off before the request is sent, even if the request later fails.
    this.fragment.taskState.setTracking(false);
  }

  @Override
  protected void onPostExecute(String result) {

    String response = result;

    super.onPostExecute(response);

    // Only a non-null reply clears the selected status; after a failure the status is kept.
    if (response != null) {

      this.fragment.taskState.setSelStatus("");
      this.fragment.taskState.setTracking(false);
    }

    if (this.fragment.getActivity() == null) {

      return;
    }

    ((MainFragmentActivity)this.fragment.getActivity()).dismissProgressDialog();

    if (this.fragment.offer == null) {
    
      this.fragment.getActivity().onBackPressed();
    } else {
    
      // An empty name view means the detail has not been loaded yet. LoadStatusTask runs
      // asynchronously, so its description and size arrive after the lines below.
      if (this.fragment.nameView.getText().length() <= 0) {
      
        new LoadStatusTask(this.fragment).execute(new Void[0]);
      }

      // Resets to the base three-step text; a LoadStatusTask started above may later replace it
      // with the extended instructions.
      this.fragment.instructionView.setText(Html.fromHtml("1. Click the button to be redirected to download the app.<br>2. Install and open the app.<br>3. Return to <b>mojo</b> to get credit for installing the app."));
      // offer.type serves as the reward amount in the labels; for a type of "50", the button reads
      // the install text, then " 50 ", then the mojos text.
      this.fragment.installButton.setText(this.fragment.getString(R.string.install_get) + " " + this.fragment.offer.type + " " + this.fragment.getString(R.string.mojos));
      this.fragment.nameView.setText(this.fragment.offer.subtitle.trim());

      // offer.code is passed to the image loader as the image source for the offer's picture.
      this.fragment.imageLoader.displayImage(this.fragment.offer.code, this.fragment.imageView);

      this.fragment.rewardView.setText(this.fragment.offer.type + " " + this.fragment.getString(R.string.mojos));
      this.fragment.amountView.setText(this.fragment.getString(R.string.earn) + " " + this.fragment.offer.type + " " + this.fragment.getString(R.string.mojos));
    }
  }
}
