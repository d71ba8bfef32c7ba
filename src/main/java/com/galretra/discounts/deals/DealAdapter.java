/*
 * Binds each AppItem in the list to a list_row_social_layout row that shows its name, reward and
 * description with a share action. The owning ShareFragment's requestCode and sign-in state
 * decide, row by row, whether the Google+ sign-in button, the Facebook login button or the share
 * action is visible. On every bind the row's buttons get new listeners that carry this adapter and
 * the row's holder or item, and those listeners act through the fragment's fields. Icons load
 * through the shared ImageLoader.
 */
package com.galretra.discounts.deals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.facebook.Session;
import com.facebook.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.galretra.discounts.deals.utils.AppItem;
import com.galretra.discounts.deals.utils.MojoPrefs;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.ArrayList;

class DealAdapter extends ArrayAdapter<AppItem> {
	private final Context context;
	private DisplayImageOptions imageOptions;
	/**
	 * The owning fragment; the row listeners reach its share state, sign-in client and activity
	 * through this field.
	 */
	final ShareFragment fragment;

	public DealAdapter(ShareFragment fragment, Context context,
			ArrayList<AppItem> values) {
		super(context, R.layout.list_row_social_layout, values);
		this.fragment = fragment;
		this.context = context;
		// Built once and reused for every icon: it caches in memory and on disk, follows EXIF
		// orientation and fades each bitmap in over 300 ms.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    // Replaces the fragment's userPrefs each time a row is bound; PostLoginTask reads its URLs
	    // and tokens from that field.
	    fragment.userPrefs = new MojoPrefs(context);
        AppItem item = getItem(position);
        // The same item as above, kept in a final local for the listeners built below.
        final AppItem selectedApp = getItem(position);
        DealViewHolder2 holder;

        // Views are looked up only when a row is first inflated; a recycled row gets the holder
        // from its tag, so setTag and getTag must stay paired.
        if (convertView == null) {
            holder = new DealViewHolder2(this);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_row_social_layout, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tvApp);
            holder.reward = (TextView) convertView.findViewById(R.id.tvreward);
            holder.details = (TextView) convertView.findViewById(R.id.tvDetails);
            holder.action = (TextView) convertView.findViewById(R.id.btSelect);
            holder.icon = (ImageView) convertView.findViewById(R.id.row_icon);
            holder.difficulty = (TextView) convertView.findViewById(R.id.tvDifficulty);
            holder.difficulty.setVisibility(View.GONE);
            holder.signInButton = (SignInButton) convertView.findViewById(R.id.sign_in_button);
            holder.loginButton = (LoginButton) convertView.findViewById(R.id.login_button);
		    holder.twitterLoginButton = (TwitterLoginButton) convertView.findViewById(R.id.twitter_login_button);
            convertView.setTag(holder);
		} else {
            holder = (DealViewHolder2) convertView.getTag();
		}
		// Hidden again on every bind because recycled rows skip the inflate branch.
		holder.difficulty.setVisibility(View.GONE);
		holder.title.setText(item.name);
		holder.reward.setText(item.reward);
		holder.details.setText(item.description);
		holder.action.setText(fragment.getString(R.string.share_txt));
		// Fetched once per bind and compared in the Facebook branch below.
		final Session s = Session.getActiveSession();

		// A missing active Facebook session is treated as not opened; any other exception is
		// swallowed by the catch and the buttons keep their earlier visibility.
		try {
			// 3: Google+, 1: Facebook
			if (fragment.requestCode == 3	&& !fragment.googleApiClient.d()) {
				holder.signInButton.setVisibility(View.VISIBLE);
				holder.action.setVisibility(View.GONE);
			} else if (fragment.requestCode == 1 && (s == null || !s.isOpened())) {
                // For example, requestCode 1 with no open session shows the Facebook login button
                // in place of the share action.
                holder.loginButton.setVisibility(View.VISIBLE);
				holder.action.setVisibility(View.GONE);
			} else {
				holder.signInButton.setVisibility(View.GONE);
				holder.loginButton.setVisibility(View.GONE);
				holder.twitterLoginButton.setVisibility(View.GONE);
				holder.action.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Set on every bind rather than only on inflate, so a recycled row's buttons act on its
        // current item and not on the one it showed before.
        holder.loginButton.setOnClickListener(new LoginClickListener(this, holder));
		holder.loginButton.setUserInfoChangedCallback(new UserInfoCallback(this, selectedApp));
		holder.signInButton.setOnClickListener(new GooglePlusClickListener(this, holder, selectedApp));
		holder.twitterLoginButton.setCallback(new TwitterLoginCallback(this, selectedApp));
		holder.action.setOnClickListener(new ShareClickListener2(this, holder, selectedApp));
		// Skipped for a missing view or a blank URL, and then the row keeps whatever image it
		// held.
		if (holder.icon != null && selectedApp.icon != null && selectedApp.icon.trim().length() > 0) {
		     ImageLoader.getInstance().displayImage(selectedApp.icon, holder.icon, imageOptions, new ImageLoadListener(this, holder));
		}
		return convertView;
	}
}
