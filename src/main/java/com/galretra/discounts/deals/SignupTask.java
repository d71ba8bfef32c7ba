/*
 * Background task that gets a fresh access token, then logs the user in and reports the outcome
 * through the SplashScreen it was given. onPreExecute creates screen.prefs on the main thread
 * before the background step reads it. registerWithServer makes two posts on one client: the first
 * returns the token, and the second sends the login form in screen.pendingParams, which the caller
 * must fill before execute. onRegistered parses the login reply and moves to the main screen, a
 * verification dialog or the login screen.
 */
package com.galretra.discounts.deals;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.parse.ParseInstallation;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;

class SignupTask extends AsyncTask<Void, Void, String> {
    final SplashScreen screen;

    SignupTask(SplashScreen screen) {
        this.screen = screen;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        screen.prefs = new MojoPrefs(screen);
    }

    @Override
    protected String doInBackground(Void... params)
    {
        String returnString = registerWithServer(params);
        return returnString;
    }

    @Override
    protected void onPostExecute(String result)
    {
        onRegistered(result);
    }

    /**
     * Any failure in either request, including a reply without access_token, returns null, so
     * onRegistered shows the no-internet dialog for all of them.
     */
    protected String registerWithServer(Void... params)
    {
        String returnString = null;
        try
        {
            HttpResponse response;
            HttpEntity entity;

            HttpClient client = new DefaultHttpClient();
            // No body is sent; the token comes from the base URL joined with the token path.
            HttpPost post = new HttpPost(screen.prefs.getBaseUrl() + screen.prefs.getBaseToken());
            response = client.execute(post);
            entity = response.getEntity();

            returnString = EntityUtils.toString(entity);
            JSONObject user = new JSONObject(returnString);
            String token = user.getString("access_token");
            // Stored before the login form is built, so the token field below reads the value just
            // saved.
            screen.prefs.setAccessToken(token);

            // These fields are appended to the caller's list, so the login body is the caller's
            // fields, such as the saved email, followed by token, installation id, additional
            // country and device id.
            screen.pendingParams.add(new BasicNameValuePair("token", screen.prefs.getAccessToken()));
            screen.pendingParams.add(new BasicNameValuePair("parseid", ""+ ParseInstallation.getCurrentInstallation().getInstallationId()));

            screen.pendingParams.add(new BasicNameValuePair("additional_country", screen.prefs.getAdditionalCountry()));
            // fixed placeholder sent in place of the device IMEI
            String device_id = "12345";
            screen.pendingParams.add(new BasicNameValuePair("imeiNo", device_id));

            HttpPost secondPost = new HttpPost(screen.prefs.getBaseUrl() + screen.prefs.getLoginUrl());
            secondPost.setEntity(new UrlEncodedFormEntity(screen.pendingParams));
            response = client.execute(secondPost);
            entity = response.getEntity();
            returnString = EntityUtils.toString(entity);

        } catch (Exception e)
        {
            returnString = null;
            e.printStackTrace();
        }
        return returnString;
    }

    protected void onRegistered(String result)
    {
        super.onPostExecute(result);

        // Check if we have internet and if the email already exists
        if (result == null)
        {
            try
            {
                DialogHelper.showNoInternetDialog(screen);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            try
            {
                ApiResponseParser responseParser = new ApiResponseParser();
                // Gets the screen as well as the reply text; status is read from the parser
                // afterwards. A false return and any status other than "1" both end on the login
                // screen, with prefs' message shown as a toast.
                boolean parseSuccessful = responseParser.parseLoginResponse(result, screen);

                // If the login or signup was successful, take user to the main screen
                // Otherwise show login screen again
                if (parseSuccessful)
                {
                    if (responseParser.status.equals("1"))
                    {
                        screen.launchedFromLink = false;

                        // If new user was signed up via link, show mobile verification alert
                        if(screen.prefs.getReferalUser())
                        {
                            DialogHelper.showDigitsVerifyDialog(screen, null, screen.getString(R.string.mobile_verificaton_signup_msg));
                        }

                        else
                        {
                            Intent mainScreen = new Intent(screen, MainFragmentActivity.class);
                            screen.startActivity(mainScreen);
                            // finish removes the splash screen so back does not return to it.
                            screen.finish();
                        }
                    } else
                    {
                        Toast toast = Toast.makeText(screen.getApplicationContext(), screen.prefs.getMessage(), Toast.LENGTH_LONG);
                        toast.show();
                        Intent intent = new Intent(screen, LoginActivity.class);
                        screen.startActivity(intent);
                        screen.finish();
                    }
                } else
                {
                    // Something went wrong, so throw the user at the login screen again
                    Toast toast = Toast.makeText(screen.getApplicationContext(), screen.prefs.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                    Intent intent = new Intent(screen, LoginActivity.class);
                    screen.startActivity(intent);
                    screen.finish();
                }
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }
}
