/*
 * Signs the user in with two HTTP POSTs on a background thread and then acts on the result.
 * onPreExecute sets the button progress to 50, clears the "MojoData" preferences and gives the
 * activity a new MojoPrefs as sessionHelper. requestSignIn fetches an access token, stores it in
 * the session, adds token, referrer and additional-country fields to the list SignInClickListener
 * built, and posts that list to the login path. onSignInResult enables the button again, parses
 * the reply with ApiResponseParser, and then opens MainFragmentActivity, asks for mobile
 * verification or shows an error; the failure paths put back the sign-in label.
 */
package com.galretra.discounts.deals;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.galretra.discounts.deals.utils.ReferrerReceiver;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class SignInTask extends AsyncTask<Void, Void, String>{
    final LoginActivity activity;
    SignInTask(LoginActivity activity1){
        this.activity = activity1;
    }


    /**
     * The first POST has no body, and its JSON reply must contain "access_token"; otherwise the
     * exception is caught, printed and null is returned, which onSignInResult treats as no
     * connection.
     */
    protected String requestSignIn(Void... params) {
        String signInResponse = null;
        try {
            String baseToken;
            String temp=null;
            HttpClient httpclient = new DefaultHttpClient();
            String baseURL = activity.sessionHelper.getBaseUrl() + activity.sessionHelper.getBaseToken();

            HttpPost httppost2 = new HttpPost(baseURL.toString());
            HttpResponse httpResponse = httpclient.execute(httppost2);
            HttpEntity httpEntity = httpResponse.getEntity();
            temp = EntityUtils.toString(httpEntity);
            JSONObject jsonObj = new JSONObject(temp);
            baseToken = jsonObj.getString("access_token");
            // The token is saved to the session before the login call, so it stays stored even if
            // that call then fails.
            activity.sessionHelper.setAccessToken(baseToken);
            // These fields go after the email, parseid and imeiNo fields SignInClickListener
            // added, so the login form carries all six.
            activity.nameValuePairs.add(new BasicNameValuePair("token", baseToken));
            activity.nameValuePairs.add(new BasicNameValuePair("referralUser", ReferrerReceiver.getReferrer(activity)));
            activity.nameValuePairs.add(new BasicNameValuePair("additional_country", activity.sessionHelper.getAdditionalCountry()));
            HttpPost httppost = new HttpPost(activity.sessionHelper.getBaseUrl() + activity.sessionHelper.getLoginUrl());
            httppost.setEntity(new UrlEncodedFormEntity(activity.nameValuePairs));
            HttpResponse httpResponse1 = httpclient.execute(httppost);
            HttpEntity httpEntity1 = httpResponse1.getEntity();
            signInResponse = EntityUtils.toString(httpEntity1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return signInResponse;
    }


    /**
     * Runs on the main thread through onPostExecute, so it can touch the activity's views.
     */
    protected void onSignInResult(String result) {
        super.onPostExecute(result);
        try{
            if(activity.signInButton != null)
                activity.signInButton.setEnabled(true);

            ApiResponseParser parser = new ApiResponseParser();
            if (result != null) {
                // On false, the dialog below shows the text read from sessionHelper.getMessage().
                boolean status = parser.parseLoginResponse(result, activity);

                if (status){
                    // getReferalUser being true shows the verification dialog instead of the main
                    // screen, and LoginActivity stays open.
                    if(activity.sessionHelper.getReferalUser())
                        DialogHelper.showDigitsVerifyDialog(activity,null,activity.getString(R.string.mobile_verificaton_signup_msg));
                    else{
                        Intent mainIntent = new Intent(activity, MainFragmentActivity.class);
                        activity.startActivity(mainIntent);
                        // finish closes the login screen, so going back does not return to it.
                        activity.finish();
                    }
                    activity.signInButton.setProgress(100);
                }// if status true
                else {
                    com.crittercism.app.Crittercism.failTransaction("LoginActivity");
                    DialogHelper.showMessageDialog(activity, activity.sessionHelper.getMessage(), true);
                    activity.signInButton.setProgress(100);
                    activity.signInButton.setText(activity.getString(R.string.signin));
                }
            } // if response not null
            else {
                com.crittercism.app.Crittercism.failTransaction("LoginActivity");
                // Exceptions from the dialog are caught here, so the button may keep its earlier
                // state when showing it fails.
                try {
                    DialogHelper.showNoInternetDialog(activity);
                    activity.signInButton.setProgress(100);
                    activity.signInButton.setText(activity.getString(R.string.signin));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch(Exception e){
            com.crittercism.app.Crittercism.failTransaction("LoginActivity");
            e.printStackTrace();
            activity.signInButton.setProgress(100);
            activity.signInButton.setText(activity.getString(R.string.signin));
            return;
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Progress 50 marks the request as running until onSignInResult sets 100.
        activity.signInButton.setProgress(50);
        // Clears the MojoData preferences and then replaces sessionHelper with a new MojoPrefs,
        // before doInBackground reads it.
        activity.getSharedPreferences("MojoData", Context.MODE_PRIVATE).edit().clear().commit();
        activity.sessionHelper = new MojoPrefs(activity);
    }

    @Override
    protected String doInBackground(Void... params) {
        // Runs off the main thread and reads the sessionHelper and nameValuePairs prepared before
        // execute.
        return requestSignIn(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onSignInResult(result);
    }
}
