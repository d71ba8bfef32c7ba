/*
 * Fetches the detail of one offer and fills OfferDetailFragment's views with it. The background
 * step posts the tokens, the user id and the offer's thumbUrl as campId to the app-details URL,
 * and returns the body, or null on failure. onPostExecute parses the JSON, handles session expiry
 * and, on status "1", sets the description, size, instructions and optional per-day retention
 * rows. The progress dialog is shown before the request and dismissed after it, each time only
 * while the fragment has an activity.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.text.Html;

import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.Logger;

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

class LoadStatusTask extends AsyncTask<Void, Void, String> {

  final OfferDetailFragment fragment;

  LoadStatusTask(final OfferDetailFragment fragment) {
  
    this.fragment = fragment;
  }

  protected void onPreExecute() {

    super.onPreExecute();

    if (this.fragment.getActivity() != null) {
    
      ((MainFragmentActivity)this.fragment.getActivity()).showProgressDialog();
    }
  }

  protected String requestStatus(Void... vd) {

    // The offer's thumbUrl value is what the server receives as campId.
    String imgCode = this.fragment.offer.thumbUrl;
    String response = null;

    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

    nameValuePairs.add(new BasicNameValuePair("token", this.fragment.taskState.getAccessToken()));
    nameValuePairs.add(new BasicNameValuePair("auth_token", this.fragment.taskState.getAuthToken()));
    nameValuePairs.add(new BasicNameValuePair("userId", this.fragment.taskState.getUserId()));
    nameValuePairs.add(new BasicNameValuePair("campId", imgCode));

    try {
    
      HttpClient httpclient = new DefaultHttpClient();
      String urlString = this.fragment.taskState.getBaseUrl() + this.fragment.taskState.getAppDetailsUrl();
      HttpPost httpPost = new HttpPost(urlString);

      httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

      HttpResponse httpResponse = httpclient.execute(httpPost);

      HttpEntity entity = httpResponse.getEntity();
      response = EntityUtils.toString(entity);
    } catch (Exception e) {
    
      e.printStackTrace();
      // Null marks failure, so onPostExecute shows the no-internet dialog.
      response = null;
    }

    return response;
  }

  @Override
  protected String doInBackground(Void... vd) {

    return requestStatus(vd);
  }

  @Override
  protected void onPostExecute(String result) {

    String response = result;

    super.onPostExecute(response);

    Logger.log(response);

    // A null body or an empty body both count as no connection.
    if ((response == null) || (response.length() < 1)) {
    
      DialogHelper.showNoInternetDialog(this.fragment.getActivity());
    } else {
    
      try {

        JSONObject rootObj = new JSONObject(response);

        // getString throws when a key is absent, which jumps to the catch and leaves any views not
        // yet set unchanged.
        String status = rootObj.getString("status");

        // Status "2" means the session expired, "1" carries the detail, and any other value is
        // ignored without UI.
        if (status.equals("2")) {
        
          DialogHelper.showSessionExpiredDialog(this.fragment.getActivity());
        } else if (status.equals("1")) {
        
          String detailedInst = rootObj.getString("detailed_inst");
          String appDesc = rootObj.getString("appDesc");
          String fileSize = rootObj.getString("fileSize");
          String retention = rootObj.getString("retention");
          
          // optString yields an empty string when dialogText is absent, so OfferClickListener then
          // skips its confirmation dialog and starts the install directly.
          this.fragment.offer.extra = rootObj.optString("dialogText");
          
          this.fragment.descView.setText(appDesc);
          this.fragment.sizeView.setText(this.fragment.getString(R.string.size) + ": " + fileSize);

          // The extended instructions appear only when detailedInst is non-empty and retention is
          // exactly "1"; in every other case the base three-step text is used.
          if (detailedInst.length() > 0 && retention.equals("1")) {
          
            // This replaces the two-character sequence backslash-n, not real newlines; for
            // example, "a\\nb" becomes "a<br>b".
            detailedInst = detailedInst.replace("\\n", "<br>");

            // Whitespace-only details get no heading, but they are still appended after the base
            // steps.
            if (detailedInst.trim().length() > 0) {
            
              detailedInst = "<br><br><big><b>" + this.fragment.getString(R.string.other_details) + "</b></big><br><br>"+detailedInst;
            }

            this.fragment.instructionView.setText(Html.fromHtml("1. Click the button to be redirected to download the app.<br>2. Install and open the app.<br>3. Return to <b>mojo</b> to get credit for installing the app." + detailedInst));
            
            // Each retention_data entry adds one day row through addDayRow, in array order. If the
            // array is absent, the exception comes after the instructions were already set.
            JSONArray rArray = rootObj.getJSONArray("retention_data");

            for (int i = 0; i < rArray.length(); i++) {
            
              JSONObject jObj = rArray.getJSONObject(i);

              String day = jObj.getString("day");
              String mojo = jObj.getString("mojo");

              this.fragment.addDayRow(day, mojo);
            }
          } else {
          
            this.fragment.instructionView.setText(Html.fromHtml("1. Click the button to be redirected to download the app.<br>2. Install and open the app.<br>3. Return to <b>mojo</b> to get credit for installing the app."));
          }
        }
      } catch (Exception e) {
      
        e.printStackTrace();
      }
    }

    // The progress dialog is dismissed whatever the outcome, including a parse failure.
    if (this.fragment.getActivity() != null) {
    
      ((MainFragmentActivity)this.fragment.getActivity()).dismissProgressDialog();
    }
  }
}
