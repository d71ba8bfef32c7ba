/*
 * Starts a Google account chooser as soon as the screen is created and shows the chosen account
 * name in the email spinner; cancelling the chooser prompts the user again. onStart registers
 * install tracking with the stored user id, opens a Crittercism transaction, loads the "Login"
 * preferences and the spinner, warns when offline, attaches the sign-in listener and sets up
 * analytics. onStop hands the activity back to the same analytics object. onActivityResult relies
 * on onStart having assigned emailSpinner.
 */
package com.galretra.discounts.deals;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.gms.common.AccountPicker;
import com.installtracking.InstallTracker;
import com.galretra.discounts.deals.utils.DialogHelper;
import com.galretra.discounts.deals.utils.FontHelper;
import com.galretra.discounts.deals.utils.MojoPrefs;

import java.util.List;

import org.apache.http.NameValuePair;

public class LoginActivity extends ActionBarActivity {

    ActionProcessButton signInButton;
    Spinner emailSpinner;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    List<NameValuePair> nameValuePairs;
    /**
     * Assigned in onStart from analyticsService and used there to send the "HOME" values.
     */
    private com.google.android.gms.analytics.u tracker;
    private com.google.android.gms.analytics.l analyticsService;
    /**
     * Static, so it is shared with other classes and keeps a value from an earlier launch when a
     * later intent carries no campId extra.
     */
    public static String campId;

    MojoPrefs sessionHelper;

    /**
     * Built during field initialization with this activity; attached to the sign-in button only in
     * onStart.
     */
    View.OnClickListener clickListener = new SignInClickListener(this);
    String selectedEmail = new String();

    /**
     * Returns true when any network whose type name matches WIFI, MOBILE or Cellular, ignoring
     * case, is connected. A connected network with any other type name is not counted.
     */
    private boolean isNetworkAvailable() {

        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) {
                    haveConnectedWifi = true;
                }
            } else if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) {
                    haveConnectedMobile = true;
                }
            } else if (ni.getTypeName().equalsIgnoreCase("Cellular")) {
                if (ni.isConnected()) {
                    haveConnectedMobile = true;
                }
            }

        }
        return haveConnectedWifi || haveConnectedMobile;
    }

    public void pickAccount() {
        // Limits the chooser to accounts of type "com.google"; the true argument asks it to prompt
        // even when only one account exists.
        String[] accountTypes = new String[]{"com.google"};

        Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, true,
                null, null, null, null);
        // Request code 1000 is the value onActivityResult checks for.
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and result codes that are neither OK nor CANCELED, are ignored.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // The adapter gets a one-element array, so the spinner only ever offers the single
                // account just picked.
                String emails[] = new String[]{data.getStringExtra(
                        AccountManager.KEY_ACCOUNT_NAME)};
                AccountSpinnerAdapter adapter = new AccountSpinnerAdapter(
                        this, this, emails);
                emailSpinner.setAdapter(adapter);
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Please choose your Account",
                        Toast.LENGTH_LONG).show();

                // Relaunching the chooser on cancel means the user can only move on by choosing an
                // account.
                pickAccount();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        Bundle args = getIntent().getExtras();

        // When the extra is present, the home fragment flag is also set so MainFragmentActivity
        // can act on it.
        if (args != null && args.containsKey("campId")) {
            MainFragmentActivity.showHomeFragment = true;
            campId = args.getString("campId");

        }
        signInButton = (ActionProcessButton) findViewById(R.id.btSignin);
        FontHelper.applyBebasButtonFont(signInButton, LoginActivity.this);
        // The chooser is started before onStart runs; its result comes back through
        // onActivityResult.
        pickAccount();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the refresh flag shared through MainFragmentActivity whenever this screen returns
        // to the foreground.
        if (MainFragmentActivity.needsRefresh) {
            MainFragmentActivity.needsRefresh = false;
        }
        sessionHelper = new MojoPrefs(this);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The install tracker is given the user id held in MojoPrefs before it registers this
        // activity.
        InstallTracker.setIdentifier(new MojoPrefs(this).getUserId());
        InstallTracker.register(this);
        sessionHelper = new MojoPrefs(this);

        Crittercism.beginTransaction("LoginActivity");

        prefs = getSharedPreferences("Login", MODE_PRIVATE);
        emailSpinner = (Spinner) findViewById(R.id.SpEmail);

        if (!isNetworkAvailable()) {
            // A failure while showing the dialog is caught and printed so the rest of onStart
            // still runs.
            try {
                DialogHelper.showNoInternetDialog(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        signInButton.setOnClickListener(clickListener);

        // Analytics setup uses the ga_trackingId string resource to obtain the tracker.
        analyticsService = com.google.android.gms.analytics.l.a(this);
        analyticsService.a(1800);
        tracker = analyticsService.a(getResources().getString(R.string.ga_trackingId));
        tracker.a(true);
        tracker.c(true);
        tracker.b(true);
        tracker.a(new com.google.android.gms.analytics.p().a("HOME")
                .b("HOME")
                .a(0L)
                .c("HOME")
                .a());


    }

    @Override
    protected void onStop() {
        super.onStop();
        analyticsService.b(this);
    }


}
