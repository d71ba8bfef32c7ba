/*
 * Builds the app's modal dialogs on a shared MessageDialog shell: most inflate the custom_alert
 * layout into its content frame, hide the unused fields and wire one or two buttons to small
 * listener classes. The report dialog instead uses report_frag and hands submission to
 * ReportSubmitListener, which calls back into sendRequestWithId or sendReport to post the data.
 * showDigitsVerifyDialog stores the prefs, context and controller in static fields that
 * onDigitsVerified reads later, so it must run first. The show methods cast their Context to
 * Activity, so callers must pass an Activity.
 */
package com.galretra.discounts.deals.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.bm;
import com.galretra.discounts.deals.LoadDataTask;
import com.galretra.discounts.deals.MainFragmentActivity;
import com.galretra.discounts.deals.MyApplication;
import com.galretra.discounts.deals.R;
import com.galretra.discounts.deals.WalletDialogController;
import com.galretra.discounts.deals.b.PostRequester;
import com.galretra.discounts.deals.c.MobileVerifyTask;
import com.galretra.discounts.deals.d.MessageDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DialogHelper {
    /**
     * Prefs saved by showDigitsVerifyDialog; onDigitsVerified writes the payout mobile number and
     * id into them, so this is null until that dialog has been shown.
     */
    private static MojoPrefs session;
    /**
     * Controller saved by showDigitsVerifyDialog; when non-null, onDigitsVerified resumes its
     * payment step instead of starting MobileVerifyTask.
     */
    private static WalletDialogController activeFragment;
    /**
     * Context saved by showDigitsVerifyDialog and handed to MobileVerifyTask when no controller
     * was given.
     */
    private static Context appContext;
    /**
     * Shows an information dialog with an HTML message and one OK button but attaches no click
     * listener, so the caller must wire the returned buttons. Returns null when the context is
     * null or its Activity is finishing; otherwise a list typed Object, so callers must cast each
     * entry by its index.
     */
    public static ArrayList<Object> showInfoDialogWithButtons(Context context, String message) {

        ArrayList<Object> list = null;
        // The isFinishing check avoids showing a window for an Activity that is going away; the
        // cast means a non-Activity context throws ClassCastException.
        if (context != null && !((Activity) context).isFinishing()) {

            final MessageDialog dialog     = new MessageDialog(context, -2, R.color.white, false);
            View                frameInflate = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_alert, null);

            // The suppression covers the assumption that content_frame exists in the dialog's own
            // layout; if it did not, addView below would throw a NullPointerException.
            @SuppressWarnings("ConstantConditions")
            LinearLayout llFrameFragment = dialog.findViewById(R.id.content_frame);

            // The custom_alert views become reachable through dialog.findViewById only after this
            // addView, so every lookup below must come after it.
            llFrameFragment.addView(frameInflate);
            dialog.setCancelable(false);
            dialog.setTitle(context.getString(R.string.information));
            TextView tv = dialog.findViewById(R.id.tvoldpass);
            tv.setText(Html.fromHtml(message));
            // Centring both the text and its parent layout keeps the single message centred in the
            // frame.
            tv.setGravity(Gravity.CENTER);
            ((LinearLayout)tv.getParent()).setGravity(Gravity.CENTER);
            ((TextView) dialog.findViewById(R.id.tvnewpass)).setVisibility(View.GONE);
            ((EditText) dialog.findViewById(R.id.etoldPass)).setVisibility(View.GONE);
            ((EditText) dialog.findViewById(R.id.etnewPass)).setVisibility(View.GONE);
            // custom_alert carries two buttons; hiding btCancel leaves btChange as the lone OK
            // button.
            Button btCancel = dialog.findViewById(R.id.btCancel);
            btCancel.setVisibility(View.GONE);
            Button btOk = dialog.findViewById(R.id.btChange);
            btOk.setText("   "+context.getString(R.string.ok)+"   ");

            dialog.show();

            list = new ArrayList<>();
            list.add(dialog);//0
            list.add(btOk);//1
            list.add(btCancel);//2
        }

        return list;
    }

    /**
     * Warns that the session expired; the dialog cannot be cancelled, so OK, handled by
     * SessionExpiredClickListener, is the only control offered and leads to the login screen.
     */
    public static void showSessionExpiredDialog(Context context) {
        if (context != null && !((Activity) context).isFinishing()) {
            //alert user for session expired
            final MessageDialog smsDialog = new MessageDialog(context, -2, R.color.white, false);

            View frameInflate = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_alert, null);

            LinearLayout llFrameFragment = smsDialog.findViewById(R.id.content_frame);

            llFrameFragment.addView(frameInflate);
            smsDialog.setCancelable(false);
            smsDialog.setTitle(context.getString(R.string.warning));

            // Views are looked up on the inflated frame directly, which finds the same views as
            // dialog.findViewById once the frame is attached.
            TextView tv = frameInflate.findViewById(R.id.tvoldpass);
            tv.setText(context.getString(R.string.session_expired_msg));
            tv.setGravity(Gravity.CENTER);
            ((LinearLayout)tv.getParent()).setGravity(Gravity.CENTER);
            frameInflate.findViewById(R.id.tvnewpass).setVisibility(View.GONE);
            ((EditText) frameInflate.findViewById(R.id.etoldPass)).setVisibility(View.GONE);
            ((EditText) frameInflate.findViewById(R.id.etnewPass)).setVisibility(View.GONE);
            Button btCancel = frameInflate.findViewById(R.id.btCancel);
            btCancel.setVisibility(View.GONE);
            Button btOk = frameInflate.findViewById(R.id.btChange);
            btOk.setText("   " + context.getString(R.string.ok) + "   ");
            btOk.setOnClickListener(new SessionExpiredClickListener(context, smsDialog));

            smsDialog.show();
        }
    }


    /**
     * Opens the platform date picker, whose constructor takes year, month, day, so the arguments
     * are reordered here. The month is zero-based, so January is 0. The chosen date goes to a
     * DateSetListener given the target TextView.
     */
    public static void showDatePicker(Context c, TextView tv, int day, int month, int year) {
        if (c != null && !((Activity) c).isFinishing()) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(c,
                    new DateSetListener(tv), year, month, day);
            datePickerDialog.show();
        }
    }

    /**
     * Asks the user to verify a phone number: Verify gets a DigitsButtonClickListener holding the
     * DigitsAuthButton, and Cancel a DismissDialogListener holding the dialog, controller and
     * context. Before showing, it records the prefs, context and controller statically for
     * onDigitsVerified.
     */
    public static void showDigitsVerifyDialog(final Context context, WalletDialogController frag, String msg) {
        if (context != null && !((Activity) context).isFinishing()) {

            // This local shadows the static field of the same name until it is copied into it
            // below.
            final MojoPrefs session = new MojoPrefs(context);

            final MessageDialog dialog     = new MessageDialog(context, -2, R.color.white, false);
            View                frameInflate = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_alert, null);

            LinearLayout llFrameFragment = dialog.findViewById(R.id.content_frame);
            llFrameFragment.addView(frameInflate);
            dialog.setCancelable(false);
            dialog.setTitle(context.getString(R.string.information));
            TextView tv = dialog.findViewById(R.id.tvoldpass);
            tv.setText(msg);
            tv.setGravity(Gravity.CENTER);
            ((LinearLayout)tv.getParent()).setGravity(Gravity.CENTER);
            dialog.findViewById(R.id.tvnewpass).setVisibility(View.GONE);
            ((EditText) dialog.findViewById(R.id.etoldPass)).setVisibility(View.GONE);
            ((EditText) dialog.findViewById(R.id.etnewPass)).setVisibility(View.GONE);

            // These assignments overwrite what any previous call stored, so onDigitsVerified
            // serves only the most recently shown verify dialog.
            DialogHelper.session = session;
            DialogHelper.appContext = context;
            DialogHelper.activeFragment = frag;

            DigitsAuthButton digitsButton = dialog.findViewById(R.id.digit_auth_button);
            // The callback comes from the application object, so the application class must be
            // MyApplication or this cast throws.
            digitsButton.setCallback(((MyApplication) context.getApplicationContext()).getDigits());

            // Variable names do not follow the roles: the btCancel view is labelled Cancel and the
            // btChange view below is labelled Verify.
            Button btOk = dialog.findViewById(R.id.btCancel);
            btOk.setText(" "+context.getString(R.string.cancel)+" ");
            btOk.setOnClickListener(new DismissDialogListener(dialog, frag, context));

            Button btCancel = dialog.findViewById(R.id.btChange);
            btCancel.setText(" "+context.getString(R.string.verify)+" ");
            btCancel.setOnClickListener(new DigitsButtonClickListener(dialog, digitsButton));

            dialog.show();

        }
    }

    /**
     * Shows a one-button message, titled Information when info is true and Warning otherwise. The
     * text is set as plain text, unlike showInfoDialogWithButtons, which parses HTML.
     */
    public static void showMessageDialog(Context context, String msg, boolean info) {

        if (context != null && !((Activity) context).isFinishing()) {

            final MessageDialog dialog = new MessageDialog(context, -2, R.color.white, false);

            View frameInflate =((Activity)context).getLayoutInflater().inflate(R.layout.custom_alert, null);

             LinearLayout llFrameFragment = dialog.findViewById(R.id.content_frame);

            llFrameFragment.addView(frameInflate);
            dialog.setCancelable(false);
            if (info)
                dialog.setTitle(context.getString(R.string.information));
            else
                dialog.setTitle(context.getString(R.string.warning));
            TextView tv = dialog.findViewById(R.id.tvoldpass);
            tv.setText(msg);
            tv.setGravity(Gravity.CENTER);
            ((LinearLayout)tv.getParent()).setGravity(Gravity.CENTER);
            ((TextView) dialog.findViewById(R.id.tvnewpass)).setVisibility(View.GONE);
            ((EditText) dialog.findViewById(R.id.etoldPass)).setVisibility(View.GONE);
            ((EditText) dialog.findViewById(R.id.etnewPass)).setVisibility(View.GONE);
            Button btCancel = dialog.findViewById(R.id.btCancel);
            btCancel.setVisibility(View.GONE);
            Button btOk = dialog.findViewById(R.id.btChange);
            btOk.setText("   "+context.getString(R.string.ok)+"   ");

            // With the dialog not cancelable, back and outside taps do nothing, so closing relies
            // on this listener.
            btOk.setOnClickListener(new DismissClickListener(dialog));

            dialog.show();
        }
    }

    /**
     * Posts a missing-recharge report for one id. The context must be a MainFragmentActivity,
     * whose progress dialog is shown before the request; the response goes to
     * ProfileResultHandler.
     */
    static void sendRequestWithId(final Context context, MojoPrefs session, String id) {

        ((MainFragmentActivity)context).showProgressDialog();

        ArrayList<NameValuePair> data = new ArrayList<>();

        // Each request carries the user id and both tokens from the prefs, followed by the report
        // fields.
        data.add(new BasicNameValuePair("userId",     session.getUserId()));
        data.add(new BasicNameValuePair("token",      session.getAccessToken()));
        data.add(new BasicNameValuePair("auth_token", session.getAuthToken()));
        data.add(new BasicNameValuePair("id",         id));


        // The endpoint is the base URL with the path appended by plain concatenation, so any
        // separator must already be in one of the two strings.
        String url = session.getBaseUrl() + session.getMissingRechargeUrl();

        PostRequester postRequester = new PostRequester();
        postRequester.send(context, url, data, new ProfileResultHandler(context));
    }

    /**
     * Posts a missing-mojo report with ten fields; the response goes to ProfileUpdateHandler. Keys
     * absent from reportData give null values, because LinkedHashMap.get returns null for them.
     */
    static void sendReport(final Context context, MojoPrefs session, LinkedHashMap<String, String> reportData) {

        ((MainFragmentActivity)context).showProgressDialog();

        ArrayList<NameValuePair> data = new ArrayList<>();

        data.add(new BasicNameValuePair("userId",         session.getUserId()));
        data.add(new BasicNameValuePair("token",          session.getAccessToken()));
        data.add(new BasicNameValuePair("auth_token",     session.getAuthToken()));
        // ReportSubmitListener puts app_ever and app_before into the map as 1 or 0 just before
        // calling this.
        data.add(new BasicNameValuePair("id",             reportData.get("id")));
        data.add(new BasicNameValuePair("app_name",       reportData.get("app_name")));
        data.add(new BasicNameValuePair("mojo",           reportData.get("mojo")));
        data.add(new BasicNameValuePair("missing_date",   reportData.get("missing_date")));
        data.add(new BasicNameValuePair("missing_time",   reportData.get("missing_time")));
        data.add(new BasicNameValuePair("app_ever",       reportData.get("app_ever")));
        data.add(new BasicNameValuePair("app_before",     reportData.get("app_before")));

        String url = session.getBaseUrl() + session.getMissingMojoUrl();

        PostRequester postRequester = new PostRequester();
        postRequester.send(context, url, data, new ProfileUpdateHandler(context));

    }


    /**
     * Shows the report form for a missing recharge or a missing mojo entry; reportData supplies
     * app_name, mojo and date for display, and the id and other fields for submission.
     */
    public static void showReportDialog(Context context,LinkedHashMap<String, String> reportData, boolean isRecharge) {

        if (context != null && !((Activity) context).isFinishing()) {

            final MojoPrefs session         = new MojoPrefs(context);

            final MessageDialog dialog         = new MessageDialog(context, 0.65f, R.color.white, false);
            View                frameInflate     = ((Activity) context).getLayoutInflater().inflate(R.layout.report_frag, null);
            LinearLayout        llFrameFragment = dialog.findViewById(R.id.content_frame);
            llFrameFragment.addView(frameInflate);
            // Unlike the alert dialogs, this one can be closed with back or an outside tap, and
            // the form's own header replaces the dialog title.
            dialog.setCancelable(true);
            dialog.setTitle(context.getString(R.string.report));
            dialog.hideTitle();

            TextView title = dialog.findViewById(R.id.reportTitle);
            TextView desp  = dialog.findViewById(R.id.report_desc);
            TextView cancelTV  = dialog.findViewById(R.id.cancelTV);
            TextView okTV      = dialog.findViewById(R.id.reportTV);
            TextView name      = dialog.findViewById(R.id.nameTV);
            TextView mojo      = dialog.findViewById(R.id.mojoTV);
            TextView date      = dialog.findViewById(R.id.dateTV);
            ToggleButton Tb1   = dialog.findViewById(R.id.deviceDownloadedTB);
            ToggleButton Tb2   = dialog.findViewById(R.id.mojoDownloadTB);
            TableRow tabRow1   = dialog.findViewById(R.id.deviceTR);
            TableRow tabRow2   = dialog.findViewById(R.id.mojoTR);
            // In recharge mode the two toggle rows are hidden, so their states are ignored and
            // ReportSubmitListener sends only the id.
            if (isRecharge) {
                tabRow1.setVisibility(View.GONE);
                tabRow2.setVisibility(View.GONE);
                title.setText(R.string.missing_recharge);
                name.setText(context.getString(R.string.ph_num)+" :  "+reportData.get("app_name"));
                // Concatenation turns the Spanned from Html.fromHtml into plain text, so tags are
                // parsed out but no styling is kept.
                mojo.setText(context.getString(R.string.amount)+" :  "+Html.fromHtml(reportData.get("mojo")));
                date.setText(context.getString(R.string.date)+" :  "+reportData.get("date"));
                desp.setText(R.string.report_recharge_msg);
            } else {
                // The toggles are shown for mojo reports, where their checked states become
                // app_ever and app_before.
                tabRow1.setVisibility(View.VISIBLE);
                tabRow2.setVisibility(View.VISIBLE);
                title.setText(R.string.missing_mojo);
                name.setText(context.getString(R.string.name)+" :  "+reportData.get("app_name"));
                mojo.setText(context.getString(R.string.mojos)+" :  "+Html.fromHtml(reportData.get("mojo")));
                date.setText(context.getString(R.string.date)+" :  "+reportData.get("date"));
            }

            // Cancel only closes the form; submit starts the request and then closes it.
            cancelTV.setOnClickListener(new DismissClickListener2( dialog));
            okTV.setOnClickListener(new ReportSubmitListener(isRecharge, context, session, reportData, Tb1, Tb2, dialog));

            dialog.show();
        }
    }

    /**
     * Called after phone verification with an object whose d() result is stored as the payout
     * mobile id. If a controller was registered, it resumes that controller's payment step;
     * otherwise it starts MobileVerifyTask with the saved context. It relies on
     * showDigitsVerifyDialog having set the static prefs, or the writes throw
     * NullPointerException.
     */
    public static void onDigitsVerified(bm session, String phoneNumber) {
        session.d();
        // trim() makes whitespace-only numbers count as blank, so a single space keeps the stored
        // number unchanged.
        if (phoneNumber != null && phoneNumber.trim().length() > 0)
            DialogHelper.session.setPayoutMobileNum(phoneNumber);
        // Concatenation with a string turns the result of d() into text before it is stored.
        DialogHelper.session.setPayoutMobileId("" + session.d());
        if (activeFragment != null) {
            // getClass() equality matches WalletDialogController exactly, so a subclass instance
            // falls through and nothing is done.
            if (activeFragment.getClass() == WalletDialogController.class) {
                WalletDialogController f = activeFragment;
                // Step 1 runs LoadDataTask, step 2 calls onPayoutClick and step 3 calls
                // showGiftcardPayout with the pending payout; any other step, or a null
                // pendingPayout, does nothing.
                if (f.paymentStep == 1)
                    new LoadDataTask(f).execute(new Void[0]);
                else if (f.paymentStep == 2) {
                    if (f.pendingPayout != null)
                        f.onPayoutClick(f.pendingPayout);
                }else if (f.paymentStep == 3) {
                    if (f.pendingPayout != null)
                        f.showGiftcardPayout(f.pendingPayout);
                }
            }
        }else
            new MobileVerifyTask(appContext).execute();
    }

    /**
     * Warns that there is no connection; the cancel button is hidden and OK gets a
     * FinishDialogListener holding the Activity context and the dialog.
     */
    public static void showNoInternetDialog(Context c) {
        if (c != null && !((Activity) c).isFinishing()) {

            final MessageDialog dialog = new MessageDialog(c, -2, R.color.white, false);
            View                frameInflate =((Activity)c).getLayoutInflater().inflate(R.layout.custom_alert, null);
            LinearLayout llFrameFragment = dialog.findViewById(R.id.content_frame);
            llFrameFragment.addView(frameInflate);
            dialog.setCancelable(false);
            dialog.setTitle(c.getString(R.string.warning));
            TextView tv = dialog.findViewById(R.id.tvoldpass);
            tv.setText(c.getString(R.string.internet_connection_msg));
            tv.setGravity(Gravity.CENTER);
            ((LinearLayout)tv.getParent()).setGravity(Gravity.CENTER);

            dialog.findViewById(R.id.tvnewpass).setVisibility(View.GONE);
            ((EditText) dialog.findViewById(R.id.etoldPass)).setVisibility(View.GONE);
            ((EditText) dialog.findViewById(R.id.etnewPass)).setVisibility(View.GONE);
            dialog.findViewById(R.id.btCancel).setVisibility(View.GONE);
            Button btOk = dialog.findViewById(R.id.btChange);
            btOk.setText("   "+c.getString(R.string.ok)+"   ");

            btOk.setOnClickListener(new FinishDialogListener(c, dialog));

            dialog.show();
        }
    }

    /**
     * Asks the user to confirm logout, with a Cancel and an OK button; the message text is left
     * with its layout's gravity.
     */
    public static void showLogoutDialog(Context c) {
        final MessageDialog dialog       = new MessageDialog(c, -2, R.color.white, false);
        View                frameInflate = ((Activity) c).getLayoutInflater().inflate(R.layout.custom_alert, null);
        LinearLayout        llFrameFragment = dialog.findViewById(R.id.content_frame);

        llFrameFragment.addView(frameInflate);
        dialog.setTitle(c.getString(R.string.warning));
        TextView tv = dialog.findViewById(R.id.tvoldpass);
        dialog.findViewById(R.id.tvnewpass).setVisibility(View.GONE);
        tv.setText(c.getString(R.string.want_logout_msg));
        dialog.findViewById(R.id.etoldPass).setVisibility(View.GONE);
        dialog.findViewById(R.id.etnewPass).setVisibility(View.GONE);

        // Here btChange is labelled OK and triggers logout, while btCancel is labelled Cancel and
        // only dismisses; the variable names follow the ids, not the labels.
        Button btCancel = dialog.findViewById(R.id.btChange);
        Button btOk     = dialog.findViewById(R.id.btCancel);
        btOk.setText(c.getString(R.string.cancel));
        btCancel.setText("  " + c.getString(R.string.ok) + "  ");
        btCancel.setOnClickListener(new LogoutClickListener(c, dialog));
        btOk.setOnClickListener(new CancelClickListener( dialog));

        dialog.show();
    }
}
