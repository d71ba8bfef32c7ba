/*
 * Reports the start of an offer click to the server, together with device details.
 * OfferClickListener2 starts it on a plain Thread. run reads the telephony device id,
 * manufacturer, model and SIM country, then adds the user, the selected campaign, the status and
 * the tokens from preferences. It POSTs these form-encoded to the base URL plus the click-start
 * path. The listener must write the selection values to preferences before starting the thread,
 * because they are read here.
 */
package com.galretra.discounts.deals;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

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

class DeviceInfoPoster implements Runnable {

    final OfferClickListener2 parent;

    DeviceInfoPoster(OfferClickListener2 listener) {
        super();
        this.parent = listener;
    }

    @Override
    public void run() {
        // The adapter's context must be an Activity, or the cast throws before anything is sent.
        TelephonyManager tm = (TelephonyManager) ((Activity) this.parent.adapter.context).getSystemService("phone");
        String deviceid = tm.getDeviceId();
        String deviceName = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        // A null device id is replaced by the Settings.Secure android_id value, so the imei field
        // is still filled.
        if (deviceid == null) {
            deviceid = Settings.Secure.getString(((Activity) this.parent.adapter.context).getContentResolver(), "android_id");
        }

        String locale = tm.getSimCountryIso();
        // An empty SIM country falls back to the country code of the configured locale, for
        // example US for an en_US locale.
        if (locale == "" || locale.length() == 0) {
            locale = ((Activity) this.parent.adapter.context).getResources().getConfiguration().locale.getCountry();
        }
        ArrayList perkBars = new ArrayList();
        List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("deviceName", deviceName));
        nameValuePairs.add(new BasicNameValuePair("deviceModel", deviceModel));
        nameValuePairs.add(new BasicNameValuePair("imei", deviceid));
        nameValuePairs.add(new BasicNameValuePair("userId", this.parent.adapter.prefs.getUserId()));
        nameValuePairs.add(new BasicNameValuePair("campId", this.parent.adapter.prefs.getSelCampId()));
        nameValuePairs.add(new BasicNameValuePair("location", locale));
        nameValuePairs.add(new BasicNameValuePair("status", this.parent.adapter.prefs.getSelStatus()));
        nameValuePairs.add(new BasicNameValuePair("token", this.parent.adapter.prefs.getAccessToken()));
        nameValuePairs.add(new BasicNameValuePair("auth_token", this.parent.adapter.prefs.getAuthToken()));
        // uniqueId is sent only when a click id is stored; OfferClickListener2 stores one just
        // before it starts this runnable.
        if (!this.parent.adapter.prefs.getSelTrackingUrl().equals("")) {
            nameValuePairs.add(new BasicNameValuePair("uniqueId", this.parent.adapter.prefs.getSelTrackingUrl()));
        }
        // Network or encoding failures are printed and dropped; the request is not retried.
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(this.parent.adapter.prefs.getBaseUrl() + this.parent.adapter.prefs.getClickStartUrl());
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse e = httpclient.execute(httppost);
            HttpEntity entity = e.getEntity();
            String responseText = EntityUtils.toString(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
