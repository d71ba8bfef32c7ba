/*
 * Handles the Facebook feed web dialog's result for ShareFragment after dismissing the progress
 * dialog. A post_id in the result means the post was published: a success toast shows and
 * ShareTask runs. A missing post_id or a cancel exception shows the cancelled toast, and any other
 * error shows the posting-error toast.
 */
package com.galretra.discounts.deals;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

class PublishCallback implements WebDialog.OnCompleteListener {
	final ShareFragment fragment;
	PublishCallback(ShareFragment fragment){
	    this.fragment = fragment;
    }
	public void onComplete(Bundle values, FacebookException error) {
	    ((MainFragmentActivity)fragment.getActivity()).dismissProgressDialog();
	    if (error == null) {
	            String postId = values.getString("post_id");
	            // A null error with no post_id means the dialog closed without posting.
	            if (postId != null) {
	                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.msg_posted_successfully), Toast.LENGTH_SHORT).show();
                    new ShareTask(fragment).execute();
	            } else {
	                Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.publish_cancelled),Toast.LENGTH_SHORT).show();
	            }
	    } else if (error instanceof FacebookOperationCanceledException) {
	        Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.publish_cancelled),Toast.LENGTH_SHORT).show();
	    } else {
	        Toast.makeText(fragment.getActivity().getApplicationContext(), fragment.getString(R.string.error_posting_message),Toast.LENGTH_SHORT).show();
	    }
	}
}
