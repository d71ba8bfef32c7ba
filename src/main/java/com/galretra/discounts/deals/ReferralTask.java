/*
 * Fetches the user's referral details in the background and stores them in the session for
 * ReferralFragment to display. onPreExecute shows the host's progress dialog. doInBackground posts
 * the session's user id and tokens, plus the mojo_clone_number string, to the base URL joined with
 * the referral path. onPostExecute parses the JSON reply on the main thread and dismisses the
 * dialog. All reply handling is skipped once the fragment has no Activity.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;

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

class ReferralTask extends AsyncTask<Void, Void, String> {

  /**
   * Its session supplies the credentials and URLs on the background thread and receives the parsed
   * values on the main thread.
   */
  final ReferralFragment fragment;

  ReferralTask(final ReferralFragment f) {
    fragment = f;
  }

  /**
   * Post the referral request to the server.
   * 
   * @param params
   *          unused
   * @return server response, or null on failure
   */
  protected String fetchReferralData(final Void... params) {
    // Stays null on any failure, from building the form through reading the body. The reply step
    // then treats null the same way as a blank body.
    String result = null;
    try {
      final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
      // The form carries four fields: userId, token, auth_token and otherApp.
      nameValuePairs.add(new BasicNameValuePair("userId", fragment.session
          .getUserId()));
      nameValuePairs
          .add(new BasicNameValuePair("token", fragment.session.getAccessToken()));
      nameValuePairs.add(new BasicNameValuePair("auth_token", fragment.session
          .getAuthToken()));
      nameValuePairs.add(new BasicNameValuePair("otherApp", fragment
          .getString(R.string.mojo_clone_number)));
      final HttpClient httpclient = new DefaultHttpClient();
      final HttpPost httppost = new HttpPost(
          fragment.session.getBaseUrl()
              + fragment.session.getReferralUrl());
      httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
      final HttpResponse response = httpclient.execute(httppost);
      final HttpEntity entity = response.getEntity();
      // The whole response body is read into one string for parsing after the task finishes.
      result = EntityUtils.toString(entity);
    }
    catch (final Exception e) {
    }
    return result;
  }

  /**
   * Parse the json.
   * 
   * @param string
   *          server response
   */
  protected void handleReferralResponse(final String string) {
    super.onPostExecute(string);
    if (null != fragment.getActivity()) {
      // A null or blank body skips parsing and leaves referralsLoaded unset, so a later load can
      // try again.
      if (string != null && string.trim().length() >= 1) {
        // The flag is static, so it is shared by every ReferralFragment. It is set before parsing,
        // so a non-blank reply that fails to parse still counts as loaded.
        ReferralFragment.referralsLoaded = true;
        try {
          final JSONObject object = new JSONObject(string);
          // Both "status" and "message" are required even on success. If either is missing, the
          // catch ends handling and nothing is shown.
          final String status = object.getString("status");
          final String message = object.getString("message");
          // Status "2" opens the session-expired dialog and "0" shows the server message. Any
          // other value, such as "1", is treated as success.
          if (status.equals("2")) {
            DialogHelper.showSessionExpiredDialog(fragment.getActivity());
          }
          else if (status.equals("0")) {
            DialogHelper.showMessageDialog(fragment.getActivity(), message,
                false);
          }
          else {
            // All six keys must be present. If a later key is missing, the earlier setters have
            // already run, and showReferralDetails is skipped.
            fragment.session.setShareUrl(object.getString("shareLink"));
            fragment.session.setShareText(object.getString("shareText"));
            fragment.session.setFriendReferred(object.getString("friendReferred"));
            fragment.session.setEarnedReferrals(object.getString("earnedReferrals"));
            fragment.session.setInactiveFriend(object.getString("inactiveFriend"));
            fragment.session.setReferralReward(object.getString("referralReward"));
            fragment.showReferralDetails();
          }
        }
        catch (final Exception e) {
        }
      }
      ((MainFragmentActivity) fragment.getActivity()).dismissProgressDialog();
    }
  }

  /**
   * Only the network call runs off the main thread; every session write and view update happens in
   * onPostExecute.
   */
  @Override
  protected String doInBackground(final Void... params) {
    return fetchReferralData(params);
  }

  @Override
  protected void onPostExecute(final String string) {
    handleReferralResponse(string);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    // Shows the progress dialog only when the fragment is attached; the host must be a
    // MainFragmentActivity.
    if (null != fragment.getActivity()) {
      ((MainFragmentActivity) fragment.getActivity()).showProgressDialog();
    }
  }
}
