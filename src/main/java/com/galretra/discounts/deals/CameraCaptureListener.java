/*
 * Launches the camera for a new profile picture. The capture intent's EXTRA_OUTPUT is a file URI
 * for the path in the fragment's sessionPrefs. Request code 10 sends the result to
 * ProfileSettingsFragment.onActivityResult, which uploads that same path. The source dialog is
 * dismissed after launching.
 */
package com.galretra.discounts.deals;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.galretra.discounts.deals.d.MessageDialog;

import java.io.File;

class CameraCaptureListener implements View.OnClickListener{

	
	final ProfileSettingsFragment ownerObject; 
	final MessageDialog pictureOptionsDialog;

	CameraCaptureListener(ProfileSettingsFragment object,MessageDialog dialog) {
		ownerObject=object;
		pictureOptionsDialog=dialog;

	}
	
	
	@Override
	public void onClick(View v) {
		String picturePath=ownerObject.sessionPrefs.getPictureFilePath();
		Uri outputFileUri = Uri.fromFile(new File(picturePath));
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		ownerObject.startActivityForResult(cameraIntent, 10);
		pictureOptionsDialog.dismiss();
	}

}
