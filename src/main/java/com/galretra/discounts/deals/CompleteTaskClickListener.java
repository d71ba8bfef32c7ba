/*
 * Handles the OK button of the task-in-review dialog: it clears the saved task status and leaves
 * the offer screen. It pops the back stack, or shows the home fragment when the stack is empty,
 * then dismisses the dialog.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class CompleteTaskClickListener implements View.OnClickListener {

	final OfferDetailFragment fragment;
	final Dialog dialog;

	CompleteTaskClickListener(OfferDetailFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		
		fragment.taskState.setSelStatus("");
		if(((MainFragmentActivity)fragment.getActivity()).getSupportFragmentManager().getBackStackEntryCount()>0){
			fragment.getActivity().onBackPressed();
		}else{
			((MainFragmentActivity)fragment.getActivity()).showFragment(new HomeFragment(), false);
		}
		dialog.dismiss();

	}

}
