/*
 * Fetches the international recharge operator list for the user and fills the host's operator
 * spinner. The background step posts the user id and tokens to the operator URL; on the UI thread
 * the reply's status picks a session-expired dialog, a message dialog or a refill of the lists. On
 * success it sets the country prefix, rebuilds operatorList with a "Select Any" entry at index 0,
 * empties circleList and notifies both adapters. Unlike LoadDataTask and RechargeValuesTask it
 * neither shows nor dismisses a progress dialog.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
import android.text.InputFilter;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import com.galretra.discounts.deals.utils.DialogHelper;

class OperatorLoadTask extends AsyncTask {
    final WalletDialogController host;

    OperatorLoadTask(WalletDialogController fragment) {
        super();
        this.host = fragment;
    }

    protected String requestOperators(Void... args) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("userId", this.host.userSession.getUserId()));
        params.add(new BasicNameValuePair("token", this.host.userSession.getAccessToken()));
        params.add(new BasicNameValuePair("auth_token", this.host.userSession.getAuthToken()));
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(this.host.userSession.getBaseUrl() + this.host.userSession.getRechargeOperatorUrl());
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            return EntityUtils.toString(httpClient.execute(httpPost).getEntity());
        } catch (Exception e) {
            // Any failure returns null without logging, and the UI step turns that into the
            // no-internet dialog.
            return null;
        }
    }

    protected void handleOperators(String str) {
        int i = 0;
        super.onPostExecute(str);
        if (this.host.context != null) {
            if (str == null) {
                try {
                    DialogHelper.showNoInternetDialog(this.host.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject json = new JSONObject(str);
                    String message = json.optString("message");
                    // str is reused here for the status and then for the prefix.
                    str = json.optString("status");
                    if (str.equals("2")) {
                        DialogHelper.showSessionExpiredDialog(this.host.context);
                    } else if (str.equals("0")) {
                        DialogHelper.showMessageDialog(this.host.context, message, false);
                    } else if (str.equals("1")) {
                        str = json.optString("prefix");
                        this.host.countryCodeText.setText(str);
                        // Only a "+91" prefix caps the number field at 10 characters; other
                        // prefixes leave whatever filters the field already has.
                        if (str.equals("+91")) {
                            this.host.intlMobileField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                        }
                        // getJSONObject throws if operator_data or response is missing; that is
                        // caught below, after the prefix has already been shown.
                        json = json.getJSONObject("operator_data").getJSONObject("response");
                        if (json.getString("status").equalsIgnoreCase("ok")) {
                            JSONArray operators = json.getJSONArray("operators");
                            // Removing a list's own contents from itself empties it, so operators
                            // from any earlier load are dropped.
                            this.host.operatorList.removeAll(this.host.operatorList);
                            this.host.circleList.removeAll(this.host.circleList);
                            // With the placeholder at index 0, spinner positions are one ahead of
                            // the JSON array: position 1 is operators[0].
                            SpinnerItem2 defaultItem = new SpinnerItem2(this.host);
                            defaultItem.label = "Select Any";
                            this.host.operatorList.add(defaultItem);
                            // Each entry must have id, name, country_id and check_mobile_accepted;
                            // a missing key stops the loop, and the items added so far stay in the
                            // list without an adapter notification.
                            while (i < operators.length()) {
                                JSONObject entry = operators.getJSONObject(i);
                                SpinnerItem2 item = new SpinnerItem2(this.host);
                                item.code = entry.getString("id");
                                item.label = entry.getString("name");
                                item.value = entry.getString("country_id");
                                item.extra = entry.getString("check_mobile_accepted");
                                this.host.operatorList.add(item);
                                i++;
                            }
                            this.host.operatorAdapter.notifyDataSetChanged();
                            // The circle adapter is notified as well because circleList was
                            // emptied above.
                            this.host.circleAdapter.notifyDataSetChanged();
                        } else {
                            // A reply status other than "ok" leaves both lists as they were.
                            Toast.makeText(this.host.context, "Currently recharge service is not available.", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return requestOperators((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleOperators((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
