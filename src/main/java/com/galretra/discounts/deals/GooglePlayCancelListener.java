/*
 * Handles the user cancelling the Google Play services resolution dialog: it logs the cancel and
 * resets the fragment's signInState to 0.
 */
package com.galretra.discounts.deals;

import android.content.DialogInterface;
import android.util.Log;

class GooglePlayCancelListener implements DialogInterface.OnCancelListener {
	final ShareFragment fragment;
	GooglePlayCancelListener(ShareFragment fragment){
	    this.fragment = fragment;
    }
	public void onCancel(DialogInterface arg0) {
            Log.e("DealsLog","Google Play services resolution cancelled");
	        fragment.signInState = 0;
	}
}
