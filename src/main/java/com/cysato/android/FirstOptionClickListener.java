/*
 * Stores the core and the dialog that hosts the list. The tapped row index goes through unchanged,
 * so the list order decides which attachment choice runs.
 */
package com.cysato.android;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Closes the dialog before handing the tapped position to showAttachmentDialog.
 */
class FirstOptionClickListener implements AdapterView.OnItemClickListener {
	final CysatoCore core; final Dialog dialog;
	FirstOptionClickListener(CysatoCore core, Dialog dialog) { this.core = core; this.dialog = dialog; }
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { this.dialog.dismiss(); this.core.showAttachmentDialog(position); }
}
