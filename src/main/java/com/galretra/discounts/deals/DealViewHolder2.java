/*
 * Caches one list row's views; DealAdapter finds them once when it inflates the row and reuses
 * them whenever that row is recycled.
 */
package com.galretra.discounts.deals;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

class DealViewHolder2 {
	TextView title;
	TextView details;
	ImageView icon;
	TextView action;
	TextView reward;
	/**
	 * Kept hidden; DealAdapter sets it to GONE on every bind.
	 */
	TextView difficulty;
    SignInButton signInButton;
    LoginButton loginButton;
    TwitterLoginButton twitterLoginButton;

    final DealAdapter adapter;
    DealViewHolder2(DealAdapter adapter){
       this.adapter = adapter;
    }
}
