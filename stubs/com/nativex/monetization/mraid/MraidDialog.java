// Stand-in for NativeX's MraidDialog (ad SDK, not served): shows a page's JavaScript dialog and answers its result.
package com.nativex.monetization.mraid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;

class MraidDialog extends MraidAdView implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	private final String message;
	private final JsResult result;
	private final JsDialogType dialogType;

	MraidDialog(AdHost host, String url, String message, JsResult result, JsDialogType dialogType) {
		super(host);
		this.message = message;
		this.result = result;
		this.dialogType = dialogType;
	}

	void show(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(android.R.string.ok, this).setOnCancelListener(this);
		if (dialogType != JsDialogType.ALERT) {
			builder.setNegativeButton(android.R.string.cancel, this);
		}
		builder.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			result.confirm();
		} else {
			result.cancel();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		result.cancel();
	}
}
