/*
 * Abstract background task that takes an access token from its subclass and calls the user-info
 * URL from resources with that token appended. It saves the returned id as the payout email user
 * id. Success sends message 1 to the AccountHelper's handler. A 401 reports a server auth error.
 * Other HTTP codes and I/O or JSON failures are reported through callback.handleError. A null
 * token ends the task with no callback at all.
 */
package com.galretra.discounts.deals.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.galretra.discounts.deals.R;

public abstract class TokenInfoTask extends AsyncTask<Void, Void, Void> {
    protected AccountHelper callback;

    protected Context context;
    protected String scope;
    protected String accountName;

    TokenInfoTask(Context context, AccountHelper callback, String scope, String email) {
        this.context = context;
        this.callback = callback;
        this.accountName = email;
        this.scope = scope;
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads in 2048-byte chunks until read returns -1. All bytes are then decoded as UTF-8 at
        // once, so a multi-byte character split across chunks stays intact.
        byte[] buffer = new byte[2048];
        int count;
        while (true) {
            count = in.read(buffer, 0, buffer.length);
            if (count < 0) {
                break;
            }
            bos.write(buffer, 0, count);
        }
        return new String(bos.toByteArray(), "UTF-8");
    }

    private String parseUserId(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        // Throws JSONException when id is absent, which runInBackground reports as a bad response.
        return obj.getString("id");
    }

    private void fetchUserInfo() throws IOException, JSONException {
        InputStream is = null;
        MojoPrefs session = new MojoPrefs(context);
        String accessToken = getAccessToken();
        if (accessToken != null) {
            HttpURLConnection con = (HttpURLConnection) new URL(context.getString(R.string.google_userinfo_url) + accessToken).openConnection();
            // getResponseCode sends the request and blocks until the status arrives.
            int sc = con.getResponseCode();
            if (sc == 200) {
                is = con.getInputStream();
                String jsonString = readStream(is);
                session.setPayoutEmailUserId(parseUserId(jsonString));
                Message msg = Message.obtain(callback.handler, 1);
                msg.sendToTarget();
                is.close();
            } else if (sc == 401) {
                com.google.android.gms.auth.b_2.a(context, accessToken);
                onError("Server auth error, please try again.", null);
                // The error body is read after onError has run, so the callback has its message
                // before this log is written.
                Log.i("TokenInfoTask", "Server auth error: " + readStream(con.getErrorStream()));
            } else {
                onError("Server returned the following error code: " + sc, null);
            }
        }
    }

    /**
     * Supplied by subclasses. Returning null makes the task finish without touching the session or
     * the callback.
     */
    protected abstract String getAccessToken();

    protected Void runInBackground(Void... params) {
        try {
            fetchUserInfo();
        } catch (IOException ex) {
            onError("Following Error occured, please try again. " + ex.getMessage(), ex);
        } catch (JSONException je) {
            onError("Bad response: " + je.getMessage(), je);
        }
        return null;
    }

    /**
     * Called from the background thread, so handleError also runs off the main thread.
     */
    protected void onError(String msg, Exception e) {
        if (e != null) {
            Log.e("TokenInfoTask", "Exception: ", e);
        }
        callback.handleError(msg);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return runInBackground(params);
    }
}
