/*
 * Handles the positive button of the secure-mode prompt: it closes that prompt first, then has the
 * fragment open the secure-application dialog.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class StartSecureModeListener implements View.OnClickListener{
	final ProfileSettingsFragment ownerObject; 
	final Dialog dialog;
	StartSecureModeListener(ProfileSettingsFragment object,Dialog messageDialog) {
		ownerObject=object;
		dialog=messageDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		ownerObject.showSecureApplicationDialog();
	}

}
