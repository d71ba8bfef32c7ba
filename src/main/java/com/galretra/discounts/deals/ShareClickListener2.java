/*
 * Handles a tap on a row's share action. It disables the action and shows the progress dialog for
 * 5 seconds, and records the task id on the fragment. It then picks the network by ShareFragment's
 * static requestCode: Google+ shares on a background thread, Facebook presents the native share
 * dialog, Twitter clicks the row's Twitter login button, and 4 runs ShareTask directly.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.facebook.widget.FacebookDialog;
import com.galretra.discounts.deals.utils.AppItem;

class ShareClickListener2 implements View.OnClickListener {
    final DealViewHolder2 holder;
    final AppItem deal;
    final DealAdapter adapter;

    ShareClickListener2(DealAdapter adapter, DealViewHolder2 holder, AppItem deal) {
        this.adapter = adapter;
        this.holder = holder;
        this.deal = deal;
    }

    public void onClick(View arg0) {
        holder.action.setEnabled(false);
        ((MainFragmentActivity) adapter.fragment.getActivity()).showProgressDialog();
        holder.action.postDelayed(new ShareReenableRunnable(this), 5000);
        // The task's id, which ShareTask posts once the share is confirmed.
        adapter.fragment.shareMessage = deal.id + "";
        switch (ShareFragment.requestCode) {
            case 3: // Google+
                // shareTitle and imageUrl are static, so they stay set for shareOnGooglePlus on
                // the new thread.
                ShareFragment.shareTitle = deal.shareText;
                ShareFragment.imageUrl = deal.shareImage;
                new Thread(new ShareDialogRunnable(this)).start();
                break;
            case 1: // Facebook
                ShareFragment.caption = deal.shareText;
                ShareFragment.pictureUrl = deal.shareImage;
                try {
                    FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(adapter.fragment.getActivity()).setFragment(adapter.fragment).setLink("http://www.dealsite.example/").setDescription(ShareFragment.caption).setPicture(ShareFragment.pictureUrl).build();
                    adapter.fragment.uiHelper.trackPendingDialogCall(shareDialog.present());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Falls back to the feed dialog, using the caption and picture set above, when
                    // the native share dialog can't be built or presented.
                    adapter.fragment.showFeedDialog();
                }
                break;
            case 2: // Twitter
                // The fragment keeps this row's button; performClick then starts its login, whose
                // callback is the row's TwitterLoginCallback.
                adapter.fragment.twitterButton = holder.twitterLoginButton;
                holder.twitterLoginButton.performClick();
                break;
            // A requestCode outside 1 to 4 only disables the action and shows the progress dialog
            // for 5 seconds.
            case 4:
                new ShareTask(adapter.fragment).execute();
                break;
		}
	}
}
