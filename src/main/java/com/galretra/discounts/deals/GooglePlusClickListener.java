/*
 * Handles a tap on a row's Google+ sign-in button. It disables the button and shows the progress
 * dialog, and schedules both to be undone after 5 seconds. Depending on the googleApiClient's
 * state it either shows a connecting message, or stores the row's share data, flags
 * signInRequested and asks the fragment to resolve the sign-in error.
 */
package com.galretra.discounts.deals;

import android.view.View;
import android.widget.Toast;

import com.galretra.discounts.deals.utils.AppItem;

class GooglePlusClickListener implements View.OnClickListener{
	final DealViewHolder2 holder;
	final AppItem selectedApp;
	final DealAdapter adapter;

	GooglePlusClickListener(DealAdapter adapter, DealViewHolder2 holder, AppItem selectedApp) {
		this.adapter = adapter;
	    this.holder = holder;
	    this.selectedApp = selectedApp;
    }

	@Override
	public void onClick(View arg0){
		holder.signInButton.setEnabled(false);
		((MainFragmentActivity)adapter.fragment.getActivity()).showProgressDialog();
		// Posted on the action view, so the re-enable runs on the UI thread 5000 ms later
		// whichever branch follows.
		holder.action.postDelayed(new GooglePlusReenableRunnable(this), 5000);

		if (adapter.fragment.googleApiClient.e()) {
			Toast.makeText(adapter.getContext(), adapter.fragment.getString(R.string.connecting_google_plus_msg),Toast.LENGTH_LONG).show();
		}
	    else if (!adapter.fragment.googleApiClient.d()) {
            // Title, image and task id are stored before sign-in so the share can use them after
            // it resolves.
            ShareFragment.shareTitle = selectedApp.shareText;
            ShareFragment.imageUrl =  selectedApp.shareImage;
            adapter.fragment.shareMessage = selectedApp.id + "";
            adapter.fragment.signInRequested = true;
            holder.signInButton.setEnabled(false);
            // This branch schedules a second re-enable, so two runnables set the button enabled
            // again after about 5 seconds.
            holder.signInButton.postDelayed(new GooglePlusEnableRunnable(this), 5000);
            adapter.fragment.resolveSignInError();
        }
	}
}
