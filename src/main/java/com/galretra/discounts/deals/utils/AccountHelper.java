/*
 * The helper lives as a single static instance, rebound to the current wallet controller on each
 * getInstance. Control passes from verifyAccount to the account chooser, from the activity result
 * back to attachContext, and from there to an AccountTokenTask on a background thread. That task
 * reports only through handler messages, which handleMessage runs on the main looper. Because
 * context is cast to Activity and MainFragmentActivity there, every context given to this class
 * must be that activity. accountName must be set before attachContext or handleActivityResult
 * starts a lookup.
 */
package com.galretra.discounts.deals.utils;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galretra.discounts.deals.LoadDataTask;
import com.galretra.discounts.deals.MainFragmentActivity;
import com.galretra.discounts.deals.WalletDialogController;

/**
 * Google-account check for payouts of verification type "1". verifyAccount opens the account
 * chooser (request 1000). The controller hands back the chosen name and attachContext looks up the
 * account's user id (AccountTokenTask). On success the account is cached and the controller's
 * payment step resumes, as after a phone verification. A consent screen comes back as request 1001.
 */
public class AccountHelper implements Handler.Callback {
    /**
     * Passed as the token type of every lookup.
     */
    static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
    /**
     * One helper for the app, so the cached account outlives each wallet dialog.
     */
    private static AccountHelper instance;
    /**
     * Replaced on every getInstance call, so a result resumes the most recently bound wallet
     * dialog.
     */
    WalletDialogController controller;
    /**
     * Last context given to verifyAccount or attachContext; handleMessage casts it to
     * MainFragmentActivity, so it must be that activity.
     */
    Context context;
    /**
     * Set by the controller from the chooser's result before attachContext; copied into cache on
     * success.
     */
    public String accountName;
    /**
     * The verified account name. The payout tasks set it to null to force a new check.
     */
    public String cache;
    /**
     * Message 1: verified. Message 2: consent screen to show (obj is its Intent). Message 0: error
     * text in obj.
     */
    public Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * The first call creates the helper; every call rebinds it to the given controller.
     */
    public static AccountHelper getInstance(WalletDialogController controller) {
        if (instance == null)
            instance = new AccountHelper();
        instance.controller = controller;
        return instance;
    }

    /**
     * A cached account resumes the payout at once; otherwise the Google account chooser opens.
     */
    public void verifyAccount(Context context) {
        this.context = context;
        if (cache != null) {
            // A cached account goes through the same handler path as a fresh success, so both
            // resume the payout the same way.
            handler.sendEmptyMessage(1);
        } else {
            // Only com.google accounts are offered; the choice returns to the activity with
            // request code 1000.
            Intent chooser = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
            ((Activity) context).startActivityForResult(chooser, 1000);
        }
    }

    /**
     * Starts the user-id lookup for the chosen accountName.
     */
    public void attachContext(Context context) {
        this.context = context;
        // The lookup runs off the main thread and reports back only through handler messages.
        new AccountTokenTask(context, this, SCOPE, accountName).execute(new Void[0]);
    }

    /**
     * The consent screen was accepted, so the lookup runs again.
     */
    public void handleActivityResult(int resultCode, Intent data) {
        ((MainFragmentActivity) context).showProgressDialog();
        // The progress dialog shown here is dismissed by whichever message this lookup sends.
        new AccountTokenTask(context, this, SCOPE, accountName).execute(new Void[0]);
    }

    /**
     * Called from the lookup's background thread; the message is shown on the main thread.
     */
    public void handleError(String message) {
        // what 0 with the text as obj, which handleMessage shows in a dialog.
        Message.obtain(handler, 0, message).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        ((MainFragmentActivity) context).dismissProgressDialog();
        // Every message, whatever its what, has already dismissed the progress dialog at this
        // point.
        if (msg.what == 1) {
            // Only a success records the account, so after an error or a consent prompt the next
            // verifyAccount opens the chooser again.
            cache = accountName;
            // Step 1 is the recharge, 2 the pending payout and 3 the pending gift card payout.
            if (controller.paymentStep == 1)
                new LoadDataTask(controller).execute(new Void[0]);
            else if (controller.paymentStep == 2 && controller.pendingPayout != null)
                controller.onPayoutClick(controller.pendingPayout);
            else if (controller.paymentStep == 3 && controller.pendingPayout != null)
                controller.showGiftcardPayout(controller.pendingPayout);
        } else if (msg.what == 2) {
            ((Activity) context).startActivityForResult((Intent) msg.obj, 1001);
        } else {
            // Every what other than 1 and 2, including 0, ends here, with obj taken as the text.
            DialogHelper.showMessageDialog(context, (String) msg.obj, false);
        }
        // true tells the Handler the message was handled.
        return true;
    }
}
