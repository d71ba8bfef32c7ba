/*
 * Background task that asks the server for a share link for the current item and then offers it to
 * the user. onPreExecute raises MainFragmentActivity's navigationState counter and shows a
 * progress dialog. fetchShareInfo posts the user id, social type, the fragment's shareMessage as
 * the id, and both tokens, then showShareResult turns the JSON reply into a dialog. The counter
 * increase and the progress dialog are undone at the end of showShareResult on every path, so the
 * two must stay paired.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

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
import org.json.JSONObject;

import com.galretra.discounts.deals.utils.DialogHelper;

public class ShareTask extends AsyncTask<Void, Void, String>
{
    final ShareFragment fragment;

    public ShareTask(ShareFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        MainFragmentActivity.navigationState++;
        ((MainFragmentActivity) fragment.getActivity()).showProgressDialog();
    }

    @Override
    protected String doInBackground(Void... params)
    {
        String returnString = fetchShareInfo(params);
        return returnString;
    }



    @Override
    protected void onPostExecute(String result)
    {
        showShareResult(result);
    }

    /**
     * Runs off the main thread; any network, encoding or I/O exception is swallowed and returned
     * as null, which the result handler treats as no connection.
     */
    protected String fetchShareInfo(Void... params)
    {
        String returnValue = null;
        try
        {
            ArrayList<NameValuePair> parameters = new ArrayList();

            parameters.add(new BasicNameValuePair("userId", fragment.userPrefs.getUserId()));
            parameters.add(new BasicNameValuePair("socialType", ShareFragment.pendingShareText));
            parameters.add(new BasicNameValuePair("id", fragment.shareMessage));
            parameters.add(new BasicNameValuePair("token", fragment.userPrefs.getAccessToken()));
            parameters.add(new BasicNameValuePair("auth_token", fragment.userPrefs.getAuthToken()));

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(fragment.userPrefs.getBaseUrl() + fragment.userPrefs.getSocialShareUrl());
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

    /**
     * Status "2" means the session expired and "0" shows the server message. Any other status
     * offers the returned link for sharing, or shows the message when no link is present. A
     * missing status, message or text key makes getString throw; the exception is only printed,
     * and the progress dialog is still dismissed because that step sits after the try.
     */
    protected void showShareResult(String result)
    {
        super.onPostExecute(result);
        if (result != null)
        {
            try
            {

                JSONObject user = new JSONObject(result);
                String status = user.getString("status");

                if (status.equals("2"))
                {
                    DialogHelper.showSessionExpiredDialog(fragment.getActivity());
                } else
                {
                    String message = user.getString("message");
                    if (user.getString("status").equals("0"))
                    {
                        // An empty server message is replaced by a fixed app text so the dialog is
                        // never blank.
                        if (message.equals(""))
                        {
                            message = "Dealora";
                        }
                        DialogHelper.showMessageDialog(fragment.getActivity(), message, true);
                    } else
                    {
                        // Now we have our link/text from the server
                        if (!user.optString("link").equals(""))
                        {
                            String link = user.getString("link");
                            String share = user.getString("text") + "\n" + link;
                            // With an empty message, a default line ending in ": " plus the link
                            // is built; the dialog below still adds the link on its own line after
                            // it.
                            if(message.equals(""))
                            {
                               message = "Dealora "+fragment.getString(R.string.share_txt)+": " + link;
                            }
                            //Show a dialog
                            ArrayList<Object> views = DialogHelper.showInfoDialogWithButtons(fragment.getActivity(), message + "\n" + link);
                            // The helper's list holds the dialog, then the positive and negative
                            // buttons, in that order; a null list skips the button setup.
                            if (views != null)
                            {
                                final Dialog dialog = (Dialog) views.get(0);
                                Button positiveButton = (Button) views.get(1);
                                Button negativeButton = (Button) views.get(2);


                                positiveButton.setVisibility(View.VISIBLE);
                                positiveButton.setText(fragment.getString(R.string.share_txt));
                                negativeButton.setVisibility(View.VISIBLE);
                                negativeButton.setText(fragment.getString(R.string.cancel));

                                // The share button receives the server text plus the link, not the
                                // dialog message.
                                positiveButton.setOnClickListener(new ShareButtonListener(this,share,dialog));
                                negativeButton.setOnClickListener(new DismissDialogListener3(this,dialog));
                            }
                        } else
                        {
                            DialogHelper.showMessageDialog(fragment.getActivity(), message, true);
                        }
                    }

                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else
        {
            DialogHelper.showNoInternetDialog(fragment.getActivity());
        }
        // The activity may be gone by the time the request finishes, so the dismiss is guarded;
        // the counter is decremented regardless.
        if (fragment.getActivity() != null)
            ((MainFragmentActivity) fragment.getActivity()).dismissProgressDialog();
        MainFragmentActivity.navigationState--;
    }
}
