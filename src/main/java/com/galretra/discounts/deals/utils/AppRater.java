/*
 * Decides whether to show a rate-this-app dialog and keeps the rater's state in the
 * SharedPreferences file named after the app's package. The constructor loads the saved state
 * once. showIfNeeded returns false when the saved flags say the user rated or declined; otherwise
 * it builds and shows the dialog. The rate and decline listeners set this instance's
 * package-visible flags and call saveState. The later listener only closes the dialog, so the
 * dialog stays eligible to appear again.
 */
package com.galretra.discounts.deals.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galretra.discounts.deals.R;
import com.galretra.discounts.deals.d.MessageDialog;

import java.util.Date;

public class AppRater {
    /**
     * Stored as epoch milliseconds, with -1 written for a null date.
     */
    private Date firstUseDate;
    private Date reminderDate;
    private int useCount;
    private int sigEventCount;
    private int currentVersion;
    /**
     * Package-visible so the rate listener can set it before calling saveState; once saved as
     * true, showIfNeeded returns false.
     */
    boolean ratedCurrentVersion;
    /**
     * Set by the decline listener and persisted; when true, showIfNeeded never builds the dialog.
     */
    boolean declinedToRate;
    /**
     * Used for preferences, resources and the package manager. It is also cast to Activity to
     * inflate the dialog layout, so it must be an Activity whenever the dialog is built.
     */
    Context context;

    public AppRater(Context context) {
        this.context = context;
        loadState();
    }

    /**
     * Shows the dialog unless the saved state says this version was rated or the user declined;
     * returns whether it shows. The force flag is passed along but not consulted.
     */
    public boolean showIfNeeded(boolean force) {
        if (ratedCurrentVersion || declinedToRate)
            return false;
        return showRatingDialog(force);
    }

    /**
     * Values load only when the first-use key exists. Without it, every field keeps its Java
     * default (null dates, zero counts, false flags), which leaves the dialog eligible to show.
     */
    private void loadState() {
        context.getResources();

        // Create Base Object name from package
        String baseObjectName = context.getPackageName();

        SharedPreferences prefs = context.getSharedPreferences(baseObjectName, Context.MODE_PRIVATE);

        if (prefs.contains("APPIRATER_FIRST_USE_DATE")) {
            long date = prefs.getLong("APPIRATER_FIRST_USE_DATE", -1);
            // -1 is the value saveState writes for a null date, so it maps back to null here.
            if (-1 != date) {
                firstUseDate = new Date(date);
            }

            date = prefs.getLong("APPIRATER_REMINDER_REQUEST_DATE", -1);
            if (-1 != date) {
                reminderDate = new Date(date);
            }

            useCount = prefs.getInt("APPIRATER_USE_COUNT", 0);
            sigEventCount = prefs.getInt("APPIRATER_SIG_EVENT_COUNT", 0);
            currentVersion = prefs.getInt("APPIRATER_CURRENT_VERSION", 0);
            ratedCurrentVersion = prefs.getBoolean("APPIRATER_RATED_CURRENT_VERSION", false);
            declinedToRate = prefs.getBoolean("APPIRATER_DECLINED_TO_RATE", false);
        }
    }

    private boolean showRatingDialog(boolean force) {
        return buildRatingDialog();
    }

    /**
     * Writes every field under the keys loadState reads. It always writes the first-use key, so
     * after any save the next loadState reads all values back.
     */
    final void saveState() {
        context.getResources();

        // First, get the application's preferences object
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

        // Create a new editor for the app preferences and store our data into it
        SharedPreferences.Editor editor = prefs.edit();

        // A null first-use date becomes -1, the value loadState treats as absent.
        long date = (firstUseDate != null) ? firstUseDate.getTime() : -1;
        editor.putLong("APPIRATER_FIRST_USE_DATE", date);

        date = (reminderDate != null) ? reminderDate.getTime() : -1;
        editor.putLong("APPIRATER_REMINDER_REQUEST_DATE", date);

        // Save the use and sig events count and version of the app
        editor.putInt("APPIRATER_USE_COUNT", useCount);
        editor.putInt("APPIRATER_SIG_EVENT_COUNT", sigEventCount);
        editor.putInt("APPIRATER_CURRENT_VERSION", currentVersion);
        editor.putBoolean("APPIRATER_RATED_CURRENT_VERSION", ratedCurrentVersion);
        editor.putBoolean("APPIRATER_DECLINED_TO_RATE", declinedToRate);

        editor.commit();
    }

    /**
     * Returns true whenever it reaches show; no path returns false.
     */
    private boolean buildRatingDialog() {
        boolean result = false;

        CharSequence applicationName = null;

        // If the package lookup fails, the label falls back to the literal text unknown.
        try {
            applicationName = context.getPackageManager().getApplicationLabel(
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            applicationName = "unknown";
        }

       
        MessageDialog rateDialog = new MessageDialog(context, -2.0F, R.color.white, false);
        // A non-Activity context throws ClassCastException at this cast.
        View app_rater = ((Activity) context).getLayoutInflater().inflate(R.layout.appirater, null);
        // The inflated layout goes into the dialog's content frame, so the view lookups below
        // search the dialog's own view tree.
        LinearLayout mainParent = (LinearLayout) rateDialog.findViewById(R.id.content_frame);
        mainParent.addView(app_rater);
        rateDialog.setTitle(context.getString(R.string.rate_mojo));

        TextView text = (TextView) rateDialog.findViewById(R.id.appirater_message_area);
        // The app label fills the format placeholder in the message string.
        text.setText(String.format(context.getString(R.string.APPIRATER_MESSAGE), applicationName));

        Button declineButton = ((Button) rateDialog.findViewById(R.id.appirater_cancel_button));

        Button rateButton = (Button) rateDialog.findViewById(R.id.appirater_rate_button);
        rateButton.setText(String.format(context.getString(R.string.APPIRATER_RATE_BUTTON), applicationName));

        // Wiring follows the view ids, not the variable names. The variable cancelButton holds the
        // rate-later button and gets LaterClickListener. declineButton holds the cancel-id button
        // and gets DeclineClickListener.
        Button cancelButton = ((Button) rateDialog.findViewById(R.id.appirater_rate_later_button));

        rateButton.setOnClickListener(new RateClickListener(this, rateDialog));

        cancelButton.setOnClickListener(new LaterClickListener(this, rateDialog));

        declineButton.setOnClickListener(new DeclineClickListener(this, rateDialog));

        rateDialog.show();
        result = true;

        return result;
    }

}
