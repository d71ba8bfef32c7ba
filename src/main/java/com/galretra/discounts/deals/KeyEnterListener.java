/*
 * On Enter key-down in the name or age field, saves the field that sent it, then calls commitEdits
 * and toasts the current name text. Returning true consumes that key; any other key or action
 * returns false so the EditText handles it.
 */
package com.galretra.discounts.deals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

class KeyEnterListener implements View.OnKeyListener{
	final ProfileSettingsFragment ownerObject;
	KeyEnterListener(ProfileSettingsFragment object) {
		ownerObject=object;

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// If the event is a key-down event on the "enter" button
		if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
				(keyCode == KeyEvent.KEYCODE_ENTER)) {
			switch (v.getId()) {
			case R.id.nameET:
				ownerObject.saveName();
				break;
			case R.id.ageET:
				ownerObject.saveAge();
				break;
			default:
				break;
			}
			ownerObject.commitEdits();

			Toast.makeText(ownerObject.getActivity(), ownerObject.nameEditText.getText(),
						   Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}

}
