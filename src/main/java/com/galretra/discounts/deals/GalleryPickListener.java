/*
 * Opens the system picker over external MediaStore images with request code 11, then dismisses the
 * source dialog. The chosen item comes back to ProfileSettingsFragment.onActivityResult, which
 * resolves its file path and uploads it.
 */
package com.galretra.discounts.deals;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

class GalleryPickListener implements View.OnClickListener{

	final ProfileSettingsFragment ownerObject; 
	final MessageDialog galleryPickDialog;


	GalleryPickListener(ProfileSettingsFragment object,MessageDialog dialog) {
		ownerObject=object;
		galleryPickDialog=dialog;

	}
	
	
	@Override
	public void onClick(View v) {
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		ownerObject.startActivityForResult(pickIntent, 11);
		galleryPickDialog.dismiss();
		
	}

}
