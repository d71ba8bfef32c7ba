/*
 * Click listener of the share-result dialog that closes the dialog, wraps the given text in a
 * plain-text ACTION_SEND intent and starts it through a chooser from the ShareTask's fragment.
 */
package com.galretra.discounts.deals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Share button of the share-result dialog: closes it and sends the server's text and link through
 * the share chooser.
 */
class ShareButtonListener implements View.OnClickListener
{
    final ShareTask task;
    final String share;
    final Dialog dialog;

    ShareButtonListener(ShareTask task, String share, Dialog dialog)
    {
        this.task = task;
        this.share = share;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // Dismissed first, so the dialog is gone when the chooser returns.
        dialog.dismiss();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, share);
        // The chooser is titled with the fragment's share_txt string.
        task.fragment.startActivity(Intent.createChooser(sendIntent, task.fragment.getString(R.string.share_txt)));
    }
}
