/*
 * Click handler that only dismisses the dialog it was built with; the secure-mode prompt uses it
 * for its negative button.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener{
	final ProfileSettingsFragment ownerObject; 
	final Dialog dialog;
	DismissDialogListener(ProfileSettingsFragment object,Dialog messageDialog) {
		ownerObject=object;
		dialog=messageDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

	}

}
