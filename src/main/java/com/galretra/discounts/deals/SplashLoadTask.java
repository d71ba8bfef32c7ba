/*
 * Background task that loads startup configuration for the SplashScreen and then decides whether
 * to sign in automatically. fetchConfig first stores the country reply as the additional country,
 * then stores the url field of the config reply as the base URL. Both steps read and write
 * screen.prefs, which must exist before execute. onConfigLoaded runs on the main thread after
 * both, so any SignupTask it starts sees the new base URL.
 */
package com.galretra.discounts.deals;

import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class SplashLoadTask extends AsyncTask<Void, Void, Void> {
    final SplashScreen screen;

    SplashLoadTask(SplashScreen screen) {
        this.screen = screen;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        Void returnString = fetchConfig(params);
        return returnString;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        onConfigLoaded(result);
    }

    protected Void fetchConfig(Void... params)
    {
        HttpResponse response;
        HttpEntity entity;
        String returnString;

        // A failure here is ignored silently, leaving the stored additional country as it was, and
        // the config request still runs.
        try
        {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(screen.getString(R.string.country_url));
            response = client.execute(get);
            entity = response.getEntity();
            returnString = EntityUtils.toString(entity);
            screen.prefs.setAdditionalCountry(returnString);
        } catch (Exception e1)
        {

        }
        try
        {
            String url = screen.configUrl;

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            response = client.execute(post);
            entity = response.getEntity();
            returnString = EntityUtils.toString(entity);

            JSONObject user = new JSONObject(returnString);
            String baseUrl = user.getString("url");
            screen.prefs.setBaseUrl(baseUrl);

        } catch (Exception e)
        {
            e.printStackTrace();
        }


        // Always null; results travel through screen.prefs instead of the return value.
        return null;
    }

    protected void onConfigLoaded(Void result)
    {
        super.onPostExecute(result);
        // Both a missing key and an empty saved email count as not signed up.
        if (screen.loginPrefs.contains("email") && !screen.loginPrefs.getString("email", "").equals(""))
        {
            // User has already signed up - sign in again with the saved email.
            screen.pendingParams = new ArrayList<NameValuePair>();
            screen.pendingParams.add(new BasicNameValuePair("email", screen.loginPrefs.getString("email", "")));
            screen.launchedFromLink = true;
            SignupTask signupTask = new SignupTask(screen);
            signupTask.execute();
        } else
        {
            // Any exception while leaving for the login screen is ignored, so the splash stays
            // open if this fails.
            try
            {
                Intent intent = new Intent(screen, LoginActivity.class);
                screen.startActivity(intent);
                if(screen.progressDialog!= null)
                {
                    screen.progressDialog.dismiss();
                }
                screen.finish();

            } catch (Exception e)
            {

            }
        }
    }
}
