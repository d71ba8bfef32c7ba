/*
 * Handles the server's reply to a profile request on the main thread. Status "2" shows the
 * session-expired dialog, any other status shows the server message, and a null reply shows the
 * no-internet dialog. When context is non-null, the main activity's progress dialog is dismissed
 * afterwards on every path, so context must be a MainFragmentActivity.
 */
package com.galretra.discounts.deals.utils;

import android.content.Context;

import com.galretra.discounts.deals.MainFragmentActivity;
import com.galretra.discounts.deals.b.ResponseHandler;

import org.json.JSONObject;

final class ProfileResultHandler extends ResponseHandler {
    final Context context;

    ProfileResultHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(String s) {
        if (context != null) {
            Logger.log(s);
            if (s != null) {
                try {
                    JSONObject jobject = new JSONObject(s);
                    // getString throws when status is missing. Such a reply shows nothing, but the
                    // progress dialog is still dismissed.
                    String status = jobject.getString("status");
                    if (status.equals("1")) {
                        String message = jobject.optString("message");
                        DialogHelper.showMessageDialog(context, message, true);
                    } else if (status.equals("2")) {
                        DialogHelper.showSessionExpiredDialog(context);
                    } else {
                        String message = jobject.optString("message");
                        DialogHelper.showMessageDialog(context, message, true);
                    }
                } catch (Exception e) {}
            } else {
                DialogHelper.showNoInternetDialog(context);
            }
            ((MainFragmentActivity) context).dismissProgressDialog();
        }
    }
}
