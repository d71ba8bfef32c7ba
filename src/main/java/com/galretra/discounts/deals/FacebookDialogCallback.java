/*
 * Receives the result of the native Facebook share dialog for ShareFragment. Errors are shown as a
 * toast and logged. A completed dialog whose gesture is "post" starts ShareTask, and any other
 * outcome, a cancel included, shows the publish-cancelled toast.
 */
package com.galretra.discounts.deals;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.widget.FacebookDialog;

//FB Share

class FacebookDialogCallback implements com.facebook.widget.FacebookDialog.Callback {
		final ShareFragment fragment;
		public FacebookDialogCallback(ShareFragment fragment){
		    this.fragment = fragment;
	   }
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error,Bundle data) {
	        Toast.makeText(fragment.getActivity().getApplicationContext(), error.getMessage(),Toast.LENGTH_SHORT).show();
	        Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
		}
		@Override
		public void onComplete(com.facebook.widget.FacebookDialog.PendingCall pendingCall, Bundle data) {
	        boolean didComplete = FacebookDialog.getNativeDialogDidComplete(data);
	        String completionGesture = FacebookDialog.getNativeDialogCompletionGesture(data);
	        // The gesture is null-checked before equals, so a missing gesture counts as not posted
	        // rather than throwing.
	        if (didComplete && completionGesture != null && completionGesture.equals("post")) {
	        	new ShareTask(fragment).execute();
	        }else{
	        	Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.publish_cancelled),Toast.LENGTH_SHORT).show();
	        }			
		}
}
