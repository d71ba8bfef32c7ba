/*
 * Background task that posts a social user's profile to the server and returns the raw response
 * body. doInBackground passes its string arguments straight to postRegistration. That method
 * builds a form from them plus the user id, tokens and shared social type read through the
 * ShareFragment, and posts it to the base URL joined with the social-user path. Any failure yields
 * null instead of an exception.
 */
package com.galretra.discounts.deals;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RegisterTask extends AsyncTask<String, Void, String>
{
    final ShareFragment fragment;

    public RegisterTask(ShareFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    protected String doInBackground(String... params)
    {
        String returnString = postRegistration(params);
        return returnString;
    }


    /**
     * Expects at least six strings in this order: full name, date of birth, email, friend count,
     * gender, location; fewer makes data[5] throw, which the catch turns into null.
     */
    protected String postRegistration(String... data)
    {
        String returnValue = null;
        try
        {
            ArrayList<NameValuePair> parameters = new ArrayList();

            parameters.add(new BasicNameValuePair("userId", fragment.userPrefs.getUserId()));
            // A static field on ShareFragment, so the value held at call time is sent, whichever
            // fragment instance set it.
            parameters.add(new BasicNameValuePair("socialType", ShareFragment.pendingShareText));
            parameters.add(new BasicNameValuePair("fullName", data[0]));
            parameters.add(new BasicNameValuePair("email", data[2]));
            parameters.add(new BasicNameValuePair("friendsCount", data[3]));
            parameters.add(new BasicNameValuePair("gender", data[4]));
            parameters.add(new BasicNameValuePair("location", data[5]));
            parameters.add(new BasicNameValuePair("dob", data[1]));

            parameters.add(new BasicNameValuePair("token", fragment.userPrefs.getAccessToken()));
            parameters.add(new BasicNameValuePair("auth_token", fragment.userPrefs.getAuthToken()));

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(fragment.userPrefs.getBaseUrl() + fragment.userPrefs.getSocialUserUrl());
            post.setEntity(new UrlEncodedFormEntity(parameters));

            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            returnValue = EntityUtils.toString(entity);
        } catch (Exception e)
        {
            returnValue = null;
        }
        return returnValue;
    }
}
