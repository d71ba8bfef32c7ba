/*
 * Fetches the recharge amounts offered for the operator picked in host.operatorSpinner and fills
 * host.circleList. onPreExecute shows the progress dialog and records the picked position; the
 * background step maps it through host.operatorList to an operator code and posts it with the user
 * id and tokens. The UI step parses recharge_value.response.values into SpinnerItem entries,
 * notifies circleAdapter and then dismisses the progress dialog. LoadDataTask later reads these
 * items for the amount and currency in international mode.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;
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

class RechargeValuesTask extends AsyncTask {
    private int operatorPosition;
    final WalletDialogController host;

    RechargeValuesTask(WalletDialogController fragment) {
        super();
        this.host = fragment;
    }

    protected String requestRechargeValues(Void... args) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("userId", this.host.userSession.getUserId()));
        params.add(new BasicNameValuePair("token", this.host.userSession.getAccessToken()));
        params.add(new BasicNameValuePair("auth_token", this.host.userSession.getAuthToken()));
        // Position 0 is the "Select Any" entry that OperatorLoadTask puts first, so real operators
        // start at position 1.
        params.add(new BasicNameValuePair("operator_id", this.host.operatorList.get(this.operatorPosition).code));
        String str = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(this.host.userSession.getBaseUrl() + this.host.userSession.getRechargeAmountUrl());
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            return EntityUtils.toString(httpClient.execute(httpPost).getEntity());
        } catch (Exception e) {
            return str;
        }
    }

    protected void handleRechargeValues(String str) {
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
                    str = json.optString("status");
                    // Status "2" shows the session-expired dialog, "0" shows the message, "1"
                    // refills the list; other statuses do nothing besides dismissing the progress
                    // dialog.
                    if (str.equals("2")) {
                        DialogHelper.showSessionExpiredDialog(this.host.context);
                    } else if (str.equals("0")) {
                        DialogHelper.showMessageDialog(this.host.context, message, false);
                    } else if (str.equals("1")) {
                        json = json.getJSONObject("recharge_value").getJSONObject("response");
                        if (json.getString("status").equalsIgnoreCase("ok")) {
                            JSONArray values = json.getJSONArray("values");
                            // Cleared only after the reply says "ok", so amounts from the previous
                            // operator are replaced, not mixed in.
                            this.host.circleList.removeAll(this.host.circleList);
                            while (i < values.length()) {
                                JSONObject entry = values.getJSONObject(i);
                                SpinnerItem item = new SpinnerItem(this.host);
                                // The JSON keys do not match the field names: title holds
                                // operator_value and goalType holds operator_currency, and
                                // LoadDataTask reads those two.
                                item.goalId = entry.getString("operator_id");
                                item.amount = entry.getString("check_mobile_accepted");
                                item.goalType = entry.getString("operator_currency");
                                item.title = entry.getString("operator_value");
                                this.host.circleList.add(item);
                                i++;
                            }
                            this.host.circleAdapter.notifyDataSetChanged();
                        } else {
                            // A status other than "ok" leaves the previous amounts in place.
                            Toast.makeText(this.host.context, "Currently recharge service is not available.", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                }
            }
            ((MainFragmentActivity) this.host.context).dismissProgressDialog();
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return requestRechargeValues((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleRechargeValues((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((MainFragmentActivity) this.host.context).showProgressDialog();
        // The position is captured here on the UI thread so the background step does not read the
        // spinner.
        this.operatorPosition = this.host.operatorSpinner.getSelectedItemPosition();
    }
}
