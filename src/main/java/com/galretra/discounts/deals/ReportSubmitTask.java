/*
 * Sends a missing-Mojo report, built from ReportMissingFragment's fields, as a form POST to the
 * session's base URL plus the missing-Mojo path, then reacts to the JSON reply. onPreExecute shows
 * the host's progress dialog, and doInBackground reads the form and session and posts them.
 * onPostExecute runs on the main thread: it clears the form on status "1", shows the server
 * message for other statuses, and shows a no-internet dialog when no reply arrived. It then
 * dismisses the progress dialog if the fragment is still attached.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.galretra.discounts.deals.utils.DialogHelper;

class ReportSubmitTask extends AsyncTask<Void, Void, String> {

  final ReportMissingFragment fragment;

  ReportSubmitTask(final ReportMissingFragment f) {
    fragment = f;
  }

  /**
   * Submit the report to server.
   * 
   * @param params
   *          no parameters
   * @return server response
   */
  protected String submitReport(final Void... params) {
    String result = null;
    try {
      final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      // Form values are read from the fragment's views when the background step runs, not when the
      // report control was tapped.
      nameValuePairs
          .add(new BasicNameValuePair("userId", fragment.session.getUserId()));
      nameValuePairs.add(new BasicNameValuePair("app_name", fragment.nameView
          .getText().toString()));
      nameValuePairs.add(new BasicNameValuePair("mojo", fragment.mojoView
          .getText().toString()));
      nameValuePairs.add(new BasicNameValuePair("missing_date", fragment.dateView
          .getText().toString()));
      // Toggles are sent as "1" when checked and "0" otherwise. For example, device toggle on and
      // Mojo toggle off give app_ever=1 and app_before=0.
      nameValuePairs.add(new BasicNameValuePair("app_ever",
          fragment.deviceDownloaded.isChecked() ? "1" : "0"));
      nameValuePairs.add(new BasicNameValuePair("app_before",
          fragment.mojoDownloaded.isChecked() ? "1" : "0"));
      nameValuePairs.add(new BasicNameValuePair("token", fragment.session
          .getAccessToken()));
      nameValuePairs.add(new BasicNameValuePair("auth_token", fragment.session
          .getAuthToken()));
      final HttpClient httpclient = new DefaultHttpClient();
      final HttpPost httppost = new HttpPost(
          fragment.session.getBaseUrl()
              + fragment.session.getMissingMojoUrl());
      httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
      final HttpResponse response = httpclient.execute(httppost);
      final HttpEntity entity = response.getEntity();
      result = EntityUtils.toString(entity);
    }
    catch (final Exception e) {
      // Any failure, from encoding through reading the body, yields null, which the reply step
      // reports as a missing internet connection.
      e.printStackTrace();
      result = null;
    }
    return result;
  }

  /**
   * Parse response.
   * 
   * @param string
   *          server response
   */
  protected void handleSubmitResult(final String string) {
    super.onPostExecute(string);
    // A null reply with the fragment attached goes to the no-internet branch below. A reply that
    // is not JSON, or has no "status", is caught and shows nothing.
    if (null != string && null != fragment.getActivity()) {
      try {
        final JSONObject object = new JSONObject(string);
        // Only status "1" counts as success; it confirms with a toast and resets all five inputs.
        if (object.getString("status").equals("1")) {
          Toast.makeText(fragment.getActivity(),
              fragment.getString(R.string.missing_report_received),
              Toast.LENGTH_LONG).show();
          fragment.nameView.setText("");
          fragment.mojoView.setText("");
          fragment.dateView.setText("");
          fragment.deviceDownloaded.setChecked(false);
          fragment.mojoDownloaded.setChecked(false);
        }
        else {
          // optString returns an empty string for a missing key, so a failed report without a
          // message shows no dialog.
          if (object.optString("message").trim().length() > 0) {
            DialogHelper.showMessageDialog(fragment.getActivity(),
                object.getString("message"), false);
          }
        }
      }
      catch (final Exception exception) {
      }
    }
    else if (null != fragment.getActivity()) {
      DialogHelper.showNoInternetDialog(fragment.getActivity());
    }
    // The fragment may have been detached while the request was running
    if (null != fragment.getActivity()) {
      ((MainFragmentActivity) this.fragment.getActivity()).dismissProgressDialog();
    }
  }

  @Override
  protected String doInBackground(final Void... params) {
    return submitReport(params);
  }

  @Override
  protected void onPostExecute(final String string) {
    handleSubmitResult(string);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    ((MainFragmentActivity) this.fragment.getActivity()).showProgressDialog();
  }
}
