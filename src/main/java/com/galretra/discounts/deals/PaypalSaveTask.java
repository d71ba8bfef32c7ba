/*
 * Background POST that saves the email entered in PaypalEmailSubmitListener, using the
 * requestParams that listener placed on the fragment. onPreExecute raises the navigation counter
 * and shows the progress dialog, and sendRequest posts to the update-email URL. handleResult shows
 * the no-internet dialog for a null reply and the session-expired dialog for status "2". For any
 * other status it shows an info dialog with the stored message.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Button;

import com.galretra.discounts.deals.utils.ApiResponseParser;
import com.galretra.discounts.deals.utils.DialogHelper;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class PaypalSaveTask extends AsyncTask<Void, Void, String>
{
    final ProfileSettingsFragment fragment;
    /**
     * The email to store in sessionPrefs when the server answers "1". It is kept apart from
     * requestParams so it does not have to be read back from the form.
     */
    String email;

    public PaypalSaveTask(ProfileSettingsFragment fragment, String email)
    {
        this.fragment = fragment;
        this.email = email;
    }

    /**
     * Unlike the other tasks here, failures are printed before being swallowed. Any exception
     * still leaves result null.
     */
    protected String sendRequest(Void... params)
    {
        String result = null;
        try
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(fragment.sessionPrefs.getBaseUrl() + fragment.sessionPrefs.getUpdateEmailUrl());
            post.setEntity(new UrlEncodedFormEntity(fragment.requestParams));
            HttpResponse response = httpClient.execute(post);
            result = EntityUtils.toString(response.getEntity());
        }
        catch (Exception e) { e.printStackTrace(); }

        return result;
    }

    protected void handleResult(String result)
    {
        super.onPostExecute(result);

        // A null result means sendRequest threw, for example when there is no connection.
        if(result == null)
        {
            try {
                DialogHelper.showNoInternetDialog(fragment.getActivity());
            } catch (Exception e) { e.printStackTrace(); }
        }
        else
        {
            ApiResponseParser parser = new ApiResponseParser();
            // parseVerificationType fills parser.status, which chooses among the branches below.
            parser.parseVerificationType(result, fragment.getActivity());
            if (parser.status.equals("2"))
            {
                DialogHelper.showSessionExpiredDialog(fragment.getActivity());
            }
            else
            {
                // DialogHelper returns a list holding the dialog at index 0 and its close button
                // at index 1. The button is wired to CloseResultDialogListener so that it
                // dismisses this dialog.
                ArrayList<Object> dialogData = DialogHelper.showInfoDialogWithButtons(fragment.getActivity(), fragment.sessionPrefs.getMessage());
                Dialog dialog = (Dialog) dialogData.get(0);
                Button close = (Button) dialogData.get(1);
                close.setOnClickListener(new CloseResultDialogListener(this, dialog));

                // Statuses other than "1" and "2" still show the message dialog but keep the email
                // stored earlier. For example, a reply with status "0" changes nothing locally.
                if(parser.status.equals("1"))
                    fragment.sessionPrefs.setPaypalEmail(email);
            }
        }

        // The progress dialog is dismissed and the counter lowered after any branch, matching
        // onPreExecute.
        fragment.mainActivity.dismissProgressDialog();
        --MainFragmentActivity.navigationState;
    }

    @Override protected void onPreExecute()
    {
        super.onPreExecute();
        ++MainFragmentActivity.navigationState;
        fragment.mainActivity.showProgressDialog();
    }

    @Override protected String doInBackground(Void... params) { return sendRequest(params); }
    @Override protected void onPostExecute(String result) {handleResult(result);}
}
