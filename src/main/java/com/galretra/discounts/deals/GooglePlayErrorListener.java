/*
 * Handles a button press on the Google Play services error dialog. It logs the fragment's
 * errorCode and resets signInState to 0, as the cancel listener does.
 */
package com.galretra.discounts.deals;

import android.content.DialogInterface;
import android.util.Log;

class GooglePlayErrorListener implements DialogInterface.OnClickListener {
	final ShareFragment fragment;
	GooglePlayErrorListener(ShareFragment fragment){
	    this.fragment = fragment;  
     	}
	public void onClick(DialogInterface dialog, int which) {
	        Log.e("DealsLog","Google Play services error could not be resolved: "+ fragment.errorCode);
	        fragment.signInState = 0;
	}
}
