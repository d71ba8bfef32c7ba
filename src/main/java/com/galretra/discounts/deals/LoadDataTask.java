/*
 * Submits a mobile recharge as a form POST and reports the outcome in dialogs. onPreExecute runs
 * on the UI thread, shows the progress dialog and copies the host's text fields and spinner
 * positions into this task's fields. doInBackground builds the request from those copies plus
 * session values, picking one of three forms from the session's recharge mode flags. onPostExecute
 * parses the JSON reply, stores the verification type and balance in the session and dismisses the
 * progress dialog.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.galretra.discounts.deals.utils.DialogHelper;

public class LoadDataTask extends AsyncTask {
    private String amount;
    private String mobileInput;
    private String mobileNumber;
    /**
     * In Acharya mode this indexes the circle code array; in international mode it indexes
     * host.circleList for the amount and currency.
     */
    private int circleSpinnerPosition;
    final WalletDialogController host;
    /**
     * operatorIndex comes from operatorSpinner and is used in international and default modes;
     * operatorSpinnerPosition comes from altOperatorSpinner and is used only in Acharya mode.
     */
    private int operatorIndex;
    private int operatorSpinnerPosition;
    private String password;
    private String prefixText;

    public LoadDataTask(WalletDialogController fragment) {
        super();
        this.host = fragment;
    }

    protected String submitRecharge(Void... args) {
        String str = null;
        try {
            String operatorCode;
            String amountValue;
            String mobileValue;
            // A password is sent only when payouts are secured; otherwise, or when none was
            // captured, the parameter is the empty string.
            String password = this.host.userSession.isPayoutSecured() ? this.password == null ? "" : this.password : "";
            // Circle and currency stay empty unless a mode sets them, yet both parameters are
            // always sent.
            String circleCode = "";
            String currencyCode = "";
            // Acharya mode is tested first, so when both mode flags are true the Acharya form
            // wins.
            if (this.host.userSession.isAcharyaRechargeVisible()) {
                // Codes are looked up by spinner position in resource arrays, so each array's
                // order must match its spinner's entries; a bad position throws and is caught
                // below, giving a null result.
                operatorCode = this.host.context.getResources().getStringArray(R.array.acharya_operator_code)[this.operatorSpinnerPosition];
                circleCode = this.host.context.getResources().getStringArray(R.array.acharya_circle_code)[this.circleSpinnerPosition];
                amountValue = this.amount == null ? "" : this.amount;
                mobileValue = this.mobileInput == null ? "" : this.mobileInput;
            } else if (this.host.userSession.isInternationalRechageVisible()) {
                operatorCode = this.host.operatorList.get(this.operatorIndex).code;
                // The amount is the selected item's title and the currency its goalType, which
                // RechargeValuesTask fills from operator_value and operator_currency.
                amountValue = this.host.circleList.get(this.circleSpinnerPosition).title;
                currencyCode = this.host.circleList.get(this.circleSpinnerPosition).goalType;
                // Prefix and number are joined, e.g. "+91" and "9876543210" give "+919876543210";
                // a null prefix makes the whole value "", and a null number adds nothing.
                mobileValue = this.prefixText == null ? "" : this.prefixText + (this.mobileNumber == null ? "" : this.mobileNumber);
            } else {
                // Default mode sends the typed amount with no null check, unlike the other two
                // modes.
                amountValue = this.amount;
                operatorCode = this.host.context.getResources().getStringArray(R.array.operator_code)[this.operatorIndex];
                mobileValue = this.mobileInput == null ? "" : this.mobileInput;
            }
            // Every request carries the user id, both tokens and the payout email and mobile
            // verification values from the session, whatever the mode.
            ArrayList params = new ArrayList();
            params.add(new BasicNameValuePair("pay_mode", "recharge"));
            params.add(new BasicNameValuePair("user_id", this.host.userSession.getUserId()));
            params.add(new BasicNameValuePair("password", password));
            params.add(new BasicNameValuePair("mobile", mobileValue));
            params.add(new BasicNameValuePair("amount", amountValue));
            params.add(new BasicNameValuePair("currency_code", currencyCode));
            params.add(new BasicNameValuePair("operator", operatorCode));
            params.add(new BasicNameValuePair("circle", circleCode));
            params.add(new BasicNameValuePair("token", this.host.userSession.getAccessToken()));
            params.add(new BasicNameValuePair("auth_token", this.host.userSession.getAuthToken()));
            params.add(new BasicNameValuePair("emailVerified", this.host.userSession.getPayoutEmailId()));
            params.add(new BasicNameValuePair("mailVerifedCode", this.host.userSession.getPayoutEmailUserId()));
            params.add(new BasicNameValuePair("mobile_verified", this.host.userSession.getPayoutMobileNum()));
            params.add(new BasicNameValuePair("mobile_code", this.host.userSession.getPayoutMobileId()));
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(this.host.userSession.getBaseUrl() + this.host.userSession.getRechargeMobileUrl());
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            // Any exception while building or sending the request is printed and null is returned,
            // which the response handler shows as the no-internet dialog.
            return EntityUtils.toString(httpClient.execute(httpPost).getEntity());
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    protected void handleRechargeResponse(String str) {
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
                    // str is reused to hold the reply's message, which each dialog below shows.
                    str = json.optString("message");
                    String status = json.optString("status");
                    // Status "2" means an expired session; "0" shows the message with a false flag
                    // and stores the verification type; "3" and every other status show it with a
                    // true flag.
                    if (status.equals("2")) {
                        DialogHelper.showSessionExpiredDialog(this.host.context);
                    } else if (status.equals("0")) {
                        DialogHelper.showMessageDialog(this.host.context, str, false);
                        this.host.userSession.setPayoutVerificationType(json.optString("payoutVerificationType"));
                    } else if (status.equals("3")) {
                        DialogHelper.showMessageDialog(this.host.context, str, true);
                        this.host.userSession.setPayoutVerificationType(json.optString("payoutVerificationType"));
                        // Verification type "1" clears accountHelper's cache; type "2" makes the
                        // external call on the next line; other types do nothing more.
                        if (this.host.userSession.getPayoutVerificationType().equals("1")) {
                            this.host.accountHelper.cache = null;
                        } else if (this.host.userSession.getPayoutVerificationType().equals("2")) {
                            com.digits.sdk.android.ai.f().c();
                        }
                    } else {
                        DialogHelper.showMessageDialog(this.host.context, str, true);
                        // Only status "1" updates the session; getString throws if "amount" is
                        // missing, after the dialog and verification type are already set.
                        if (status.equals("1")) {
                            this.host.userSession.setPayoutVerificationType(json.optString("payoutVerificationType"));
                            this.host.userSession.setUserBalance(json.getString("amount"));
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
        return submitRecharge((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleRechargeResponse((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With a null context nothing is captured and no progress dialog is shown, so the fields
        // keep their defaults: null strings and zero positions.
        if (this.host.context != null) {
            ((MainFragmentActivity) this.host.context).showProgressDialog();
            // All five text fields are read whatever the mode, so each must exist on the host.
            this.password = this.host.mojoPasswordField.getText().toString();
            this.amount = this.host.amountField.getText().toString();
            this.mobileInput = this.host.mobileNumberField.getText().toString();
            this.prefixText = this.host.countryCodeText.getText().toString();
            this.mobileNumber = this.host.intlMobileField.getText().toString();
            if (this.host.userSession.isAcharyaRechargeVisible()) {
                this.operatorSpinnerPosition = this.host.altOperatorSpinner.getSelectedItemPosition();
                this.circleSpinnerPosition = this.host.circleSpinner.getSelectedItemPosition();
            } else if (this.host.userSession.isInternationalRechageVisible()) {
                this.circleSpinnerPosition = this.host.circleSpinner.getSelectedItemPosition();
                this.operatorIndex = this.host.operatorSpinner.getSelectedItemPosition();
            } else {
                this.operatorIndex = this.host.operatorSpinner.getSelectedItemPosition();
            }
        }
    }
}
