/*
 * Handles the cancel-task button. It dismisses the dialog and stops the tracking service, using
 * the fragment's own intent or else the static MyService.serviceIntent. It then marks the saved
 * status as fail and submits the result with a SubmitRewardTask.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class FailTaskClickListener implements View.OnClickListener {

	final OfferDetailFragment fragment;
	final Dialog dialog;

	FailTaskClickListener(OfferDetailFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		
		dialog.dismiss();
		if (fragment.serviceIntent != null) {
			fragment.getActivity().stopService(fragment.serviceIntent);
		} else if (MyService.serviceIntent != null) {
			fragment.getActivity().stopService(MyService.serviceIntent);
		}
		fragment.taskState.setSelStatus("fail");
		new SubmitRewardTask(fragment).execute(new Void[0]);

	}

}
