/*
 * Button handler that closes the dialog it belongs to, whichever button was pressed.
 */
package com.galtafen.sdk;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener
{
	@Override
    public void onClick(DialogInterface dialog, int which)
    {
		dialog.dismiss();
    }
}
