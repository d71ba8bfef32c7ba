/*
 * Handles the two buttons of the photo dialog by view id. Cancel only dismisses the dialog; change
 * dismisses it and then opens the picture-source dialog. Any other id does nothing.
 */
package com.galretra.discounts.deals;

import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

class CustomAlertListener implements View.OnClickListener{

	final ProfileSettingsFragment ownerObject; 
	final MessageDialog message;


	CustomAlertListener(ProfileSettingsFragment object,MessageDialog dialog) {
		ownerObject=object;
		message=dialog;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btCancel:
			message.dismiss();
			break;

		case R.id.btChange:
			message.dismiss();
			ownerObject.showPictureSourceDialog();
			break;

		}

	}


}
