/*
 * Runs in the background to report, for a list of packages chosen by the server, whether each is
 * installed on the device and when. A first POST with the stored user id and tokens fetches the
 * list from the retention check URL. For each entry, DateFormatter supplies the install state and
 * a yyyy-MM-dd install date. All results then go as one JSON string to the retention update URL
 * with the same credentials. Failures end the task quietly, and it returns null in every case.
 */
package com.galretra.discounts.deals.b;

import android.content.Context;
import android.os.AsyncTask;

import com.galretra.discounts.deals.utils.DateFormatter;
import com.galretra.discounts.deals.utils.MojoPrefs;

import java.util.ArrayList;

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

public class InstalledAppsSyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Preference store that supplies the user id, the access and auth tokens, and the base and
     * endpoint URLs for both requests.
     */
    MojoPrefs userSession;
    private Context context;

    public InstalledAppsSyncTask(Context context) {
        this.context = context;
        userSession = new MojoPrefs(context);
    }

    protected Void syncInstalledApps(Void... voids) {
        HttpClient httpclient;
        String response = null;
        try {
            ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("userId", userSession.getUserId()));
            param.add(new BasicNameValuePair("token", userSession.getAccessToken()));
            param.add(new BasicNameValuePair("auth_token", userSession.getAuthToken()));
            httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(userSession.getBaseUrl() + userSession.getRetentionCheckListUrl());
            httppost.setEntity(new UrlEncodedFormEntity(param));
            HttpResponse httpResponse = httpclient.execute(httppost);
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            // A failed first request stops the task here, so the JSON step never runs on an unset
            // response.
            return null;
        }
        try {
            JSONObject mainObject = new JSONObject(response);
            JSONArray rArray = new JSONArray();
            // The second request is sent only when status is exactly the string "1". A missing
            // status key throws, and the catch below absorbs it.
            if (mainObject.getString("status").equals("1")) {
                JSONArray rListArray = mainObject.getJSONArray("response");
                for (int i = 0; i < rListArray.length(); i++) {
                    // Stop doing operation
                    if (context == null) {
                        // Leaving the loop early still posts the entries gathered so far. context
                        // is assigned only in the constructor, so this stops only when it was
                        // built with null.
                        break;
                    }

                    JSONObject obj = rListArray.getJSONObject(i);
                    String packageName = obj.getString("packageName");

                    boolean isInstalled = DateFormatter.isAppInstalled(packageName, context);
                    String appInstalledDate = DateFormatter.getInstallDate(packageName, "yyyy-MM-dd", context);
                    JSONObject jObj = new JSONObject();
                    jObj.put("id", obj.getString("id"));
                    jObj.put("isAppInstalled", isInstalled ? "1" : "0");
                    jObj.put("appInstalledDate", appInstalledDate);
                    // Each entry is sent back under its server id. For example, id "7" for an
                    // installed package becomes
                    // {"id":"7","isAppInstalled":"1","appInstalledDate":...}.
                    rArray.put(jObj);
                }
                ArrayList<NameValuePair> param1 = new ArrayList<NameValuePair>();
                param1.add(new BasicNameValuePair("userId", userSession.getUserId()));
                param1.add(new BasicNameValuePair("token", userSession.getAccessToken()));
                param1.add(new BasicNameValuePair("auth_token", userSession.getAuthToken()));
                param1.add(new BasicNameValuePair("rArray", rArray.toString()));
                HttpPost httppost = new HttpPost(userSession.getBaseUrl() + userSession.getRetentionUpdateListUrl());
                httppost.setEntity(new UrlEncodedFormEntity(param1));
                // Reuses the client built for the first request. The reply body is read and then
                // ignored.
                HttpResponse httpResponse = httpclient.execute(httppost);
                EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {}
        // Errors in the second phase are absorbed, and the task ends with null either way.
        return null;
    }

    protected Void doInBackground(Void... arg0) {
        return syncInstalledApps(arg0);
    }
}
