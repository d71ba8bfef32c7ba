/*
 * Posts a version check to the server off the main thread and reacts to the reply on the main
 * thread. doInBackground builds a form-encoded POST from stored credentials, location strings and
 * device build fields, and returns the raw body, or null on any exception. onPostExecute parses
 * that body as JSON and branches on its status field: 2 shows the session-expired dialog, and 1
 * starts InstalledAppsSyncTask, stores the server version and, when the installed versionCode is
 * lower, shows an update prompt. The static MainFragmentActivity.hasPendingCheck flag, set by
 * UpdateDismissClickListener, suppresses both kinds of prompt once the user has chosen to
 * continue.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.parse.ParseInstallation;
import com.galretra.discounts.deals.b.InstalledAppsSyncTask;
import com.galretra.discounts.deals.utils.DateFormatter;
import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class AppVersionCheckTask extends AsyncTask<Void, Integer, String> {

    /**
     * Supplies the request fields through its preferences and cleanupHelper, and hosts the
     * dialogs; the click listeners also reach it through task.activity.
     */
    final MainFragmentActivity activity;

    AppVersionCheckTask(MainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Stays null if any step below throws, and onPostExecute then does nothing.
        String result = null;
        String deviceName = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        try {
            List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
            requestParams.add(new BasicNameValuePair("token", activity.preferences.getAccessToken()));
            requestParams.add(new BasicNameValuePair("auth_token", activity.preferences.getAuthToken()));
            requestParams.add(new BasicNameValuePair("imei", activity.cleanupHelper.getDeviceId()));
            requestParams.add(new BasicNameValuePair("loginKey", activity.preferences.getLoginKey()));
            requestParams.add(new BasicNameValuePair("userId", activity.preferences.getUserId()));
            requestParams.add(new BasicNameValuePair("country", activity.cleanupHelper.getCountry()));
            requestParams.add(new BasicNameValuePair("state", activity.cleanupHelper.getAdminArea2()));
            requestParams.add(new BasicNameValuePair("city", activity.cleanupHelper.getLocality2()));
            requestParams.add(new BasicNameValuePair("deviceName", deviceName));
            requestParams.add(new BasicNameValuePair("deviceModel", model));
            requestParams.add(new BasicNameValuePair("brand", brand));
            // The empty-string prefix turns the installation id into text, and a null id becomes
            // the string "null" rather than an exception.
            requestParams.add(new BasicNameValuePair("parseid", "" + ParseInstallation.getCurrentInstallation().getInstallationId()));
            // The two DateFormatter booleans are sent as "1" for true and "0" for false.
            requestParams.add(new BasicNameValuePair("age", DateFormatter.getAgeFlag(activity) ? "1" : "0"));
            requestParams.add(new BasicNameValuePair("gender", DateFormatter.getGenderFlag() ? "1" : "0"));
            // SDK_INT is an int and is concatenated into text, so 21 is sent as "21".
            requestParams.add(new BasicNameValuePair("osVersion", Build.VERSION.SDK_INT + ""));
            requestParams.add(new BasicNameValuePair("digitMobile", activity.preferences.getPayoutMobileNum()));
            requestParams.add(new BasicNameValuePair("digitCode", activity.preferences.getPayoutMobileId()));
            requestParams.add(new BasicNameValuePair("mobile", activity.cleanupHelper.getFallbackPhone()));
            // This key and every key through "installer" are sent with an empty value, so the
            // server receives only the key names.
            requestParams.add(new BasicNameValuePair("ro_secure", ""));
            requestParams.add(new BasicNameValuePair("ro_kernel_qemu", ""));
            requestParams.add(new BasicNameValuePair("product", ""));
            requestParams.add(new BasicNameValuePair("sim_operator_name", ""));
            requestParams.add(new BasicNameValuePair("network_operator_name", ""));
            requestParams.add(new BasicNameValuePair("board", ""));
            requestParams.add(new BasicNameValuePair("device", ""));
            requestParams.add(new BasicNameValuePair("fingerprint", ""));
            requestParams.add(new BasicNameValuePair("hardware", ""));
            requestParams.add(new BasicNameValuePair("build_id", ""));
            requestParams.add(new BasicNameValuePair("serial", ""));
            requestParams.add(new BasicNameValuePair("mobile_number", ""));
            requestParams.add(new BasicNameValuePair("mobile_subscriber_id", ""));
            requestParams.add(new BasicNameValuePair("network_operator", ""));
            requestParams.add(new BasicNameValuePair("sim_serial_number", ""));
            requestParams.add(new BasicNameValuePair("installer", ""));

            HttpClient httpclient = new DefaultHttpClient();
            // The stored base URL and the version-check path are concatenated directly, so any
            // separating slash has to come from one of the stored values.
            HttpPost httppost = new HttpPost(activity.preferences.getBaseUrl() + activity.preferences.getVersionCheckUrl());
            httppost.setEntity(new UrlEncodedFormEntity(requestParams));
            HttpResponse response = httpclient.execute(httppost);
            // The body is read whatever the HTTP status code, so an error page also reaches
            // onPostExecute and fails there as JSON.
            result = EntityUtils.toString(response.getEntity());
        } catch (Exception e) {
            // Network, encoding and IO failures are only printed, and result stays null.
            e.printStackTrace();

        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A null or blank reply ends the method without any dialog.
        if (result != null) {
            if (result.trim().length() > 0) {
                try {
                    JSONObject jslon = new JSONObject(result);
                    // getString throws if status is missing, which lands in the catch below and
                    // skips all UI.
                    String status = jslon.getString("status");
                    if (status.equals("2")) {
                        DialogHelper.showSessionExpiredDialog(activity);
                    } else if (status.equals("1")) {
                        // The installed-apps sync starts for every status-1 reply, before and
                        // independent of the version comparison.
                        InstalledAppsSyncTask installedAppsSyncTask = new InstalledAppsSyncTask(activity);
                        installedAppsSyncTask.execute();
                        // This is the running package's versionCode, compared with the server
                        // number below. For example, installed 12 and server 14 leads to a prompt,
                        // while installed 14 and server 14 does nothing.
                        int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                        // force is read before version, so a reply missing force throws here and
                        // leaves the stored server version unchanged.
                        int forceUpdate = jslon.getInt("force");
                        // The server version is written to preferences and then read back for the
                        // comparison, so other code sees the same stored value.
                        activity.preferences.setServerVersion(jslon.getInt("version"));
                        if (versionCode < activity.preferences.getServerVersion()) {
                            // force 0 gives the optional prompt with OK and Continue. Any other
                            // force value sets the force-update flag and calls
                            // showNewVersionDialog. Neither runs once hasPendingCheck is true.
                            if (forceUpdate == 0 && !MainFragmentActivity.hasPendingCheck) {
                                // The helper returns the dialog and its two buttons at positions
                                // 0, 1 and 2, and the casts below depend on that order.
                                ArrayList<Object> dialogViews = DialogHelper.showInfoDialogWithButtons(activity, activity.getString(R.string.new_version_update));
                                Dialog dialog = (Dialog) dialogViews.get(0);
                                Button okButton = (Button) dialogViews.get(1);
                                Button cancelButton = (Button) dialogViews.get(2);
                                cancelButton.setText(activity.getString(R.string.continue_txt));
                                okButton.setText(activity.getString(R.string.ok));
                                cancelButton.setVisibility(View.VISIBLE);
                                // OK opens the store listing, while Continue sets hasPendingCheck
                                // so later replies skip the prompt.
                                okButton.setOnClickListener(new UpdateStoreClickListener(this, dialog));
                                cancelButton.setOnClickListener(new UpdateDismissClickListener(this, dialog));
                            } else if (!MainFragmentActivity.hasPendingCheck) {
                                activity.preferences.setForceUpdate(true);
                                activity.showNewVersionDialog();
                            }
                        }
                    }
                } catch (Exception e) {
                    // no action
                }
            }
        }
    }
}
