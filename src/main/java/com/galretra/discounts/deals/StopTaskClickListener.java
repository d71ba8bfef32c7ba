/*
 * Handles OK on the complete-current-task dialog. It stops the tracking service through the
 * fragment's intent, or else the static MyService.serviceIntent, and dismisses the dialog without
 * changing the saved status.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class StopTaskClickListener implements View.OnClickListener{
	
	final Dialog dialog;
	final OfferDetailFragment fragment;
	
	StopTaskClickListener(OfferDetailFragment fragment, Dialog dialog){
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		if (fragment.serviceIntent != null) {
			fragment.getActivity().stopService(fragment.serviceIntent);
		} else if (MyService.serviceIntent != null) {
			fragment.getActivity().stopService(MyService.serviceIntent);
		}
		dialog.dismiss();
		
	}

}
