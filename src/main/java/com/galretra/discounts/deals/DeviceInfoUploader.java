/*
 * Reports this device to the server for the selected campaign. run() reads a device identifier,
 * the manufacturer, the model and a country code, adds the user, campaign and token values from
 * the fragment's taskState, and posts them as a form to the base URL joined with the
 * register-device path. All work happens inside run(), so the caller decides which thread it runs
 * on. Any failure is printed and goes no further.
 */
package com.galretra.discounts.deals;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class DeviceInfoUploader implements Runnable {

  /**
   * Supplies the activity used for system services and the taskState holding user, campaign and
   * token values; the fragment must still have an activity when run() executes, because
   * getActivity() is dereferenced without a check.
   */
  final OfferDetailFragment fragment;

  DeviceInfoUploader(final OfferDetailFragment fragment) {
  
    this.fragment = fragment;
  }

  @Override
  public void run() {

    TelephonyManager telManager = (TelephonyManager)this.fragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    String deviceId = telManager.getDeviceId();
    String deviceName = Build.MANUFACTURER;
    String deviceModel = Build.MODEL;
    // When getDeviceId() returns null, the secure ANDROID_ID setting is sent under the "imei" key
    // instead.
    String imei = deviceId != null ? deviceId : Settings.Secure.getString(this.fragment.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    String location = telManager.getSimCountryIso();

    // When the SIM reports no country, the country of the current configuration locale is used;
    // for example, a device without a SIM set to a United States locale sends "US".
    if (location == "" || location.length() == 0) {
    
      Resources res = this.fragment.getActivity().getResources();
      Configuration config = res.getConfiguration();
      Locale lc = config.locale;

      location = lc.getCountry();
    }

    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
    ArrayList<NameValuePair> trackerRequest = new ArrayList<NameValuePair>();

    trackerRequest.add(new BasicNameValuePair("deviceName", deviceName));
    trackerRequest.add(new BasicNameValuePair("deviceModel", deviceModel));
    trackerRequest.add(new BasicNameValuePair("imei", imei));
    trackerRequest.add(new BasicNameValuePair("userId", this.fragment.taskState.getUserId()));
    trackerRequest.add(new BasicNameValuePair("campId", this.fragment.taskState.getSelCampId()));
    trackerRequest.add(new BasicNameValuePair("location", location));
    // This upload always reports the fixed status "start".
    trackerRequest.add(new BasicNameValuePair("status", "start"));
    trackerRequest.add(new BasicNameValuePair("token", this.fragment.taskState.getAccessToken()));
    trackerRequest.add(new BasicNameValuePair("auth_token", this.fragment.taskState.getAuthToken()));

    // uniqueId is sent only when this comparison with the empty string passes; otherwise the form
    // has no uniqueId field.
    if (this.fragment.taskState.getSelTrackingUrl() != "") {
    
      trackerRequest.add(new BasicNameValuePair("uniqueId", this.fragment.taskState.getSelTrackingUrl()));
    }

    try {
    
      HttpClient httpclient = new DefaultHttpClient();
      // The URL is a plain concatenation, so the base URL and the register path must meet without
      // a missing or doubled separator.
      String urlString = this.fragment.taskState.getBaseUrl() + this.fragment.taskState.getRegisterDeviceUrl();
      HttpPost httpPost = new HttpPost(urlString);

      // The pairs are sent as an application/x-www-form-urlencoded request body.
      httpPost.setEntity(new UrlEncodedFormEntity(trackerRequest));

      HttpResponse response = httpclient.execute(httpPost);

      HttpEntity entity = response.getEntity();
      String str = EntityUtils.toString(entity);
    } catch (Exception e) {
    
      // Network, encoding and I/O errors all end here; there is no retry and the caller gets no
      // signal.
      e.printStackTrace();
    }
  }
}
