/*
 * Builds a plain-text share from the About fragment's stored share URL and referral code, then
 * opens the system chooser titled refer_friends.
 */
package com.galretra.discounts.deals;

import android.content.Intent;
import android.view.View;

/**
 * About screen "Share" button: sends the referral link through the share chooser.
 */
class ShareClickListener implements View.OnClickListener{
	
	final AboutFragment fragment;
	
	ShareClickListener(AboutFragment f){
		this.fragment = f;
	}

	@Override
	public void onClick(View view) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// The literal <ReferralCode> in the share URL is replaced with this user's code.
		sendIntent.putExtra(Intent.EXTRA_TEXT, fragment.prefs.getShareUrl().replace("<ReferralCode>", fragment.prefs.getReferralCode()));
		// createChooser shows the picker every time instead of a remembered default app.
		fragment.startActivity(Intent.createChooser(sendIntent, fragment.getString(R.string.refer_friends)));
	}

}
