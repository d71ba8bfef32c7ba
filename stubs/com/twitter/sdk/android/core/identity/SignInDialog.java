package com.twitter.sdk.android.core.identity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

// Stand-in helper for the Twitter and Digits sign-in stand-ins: the small dialog in which the user types what they sign in as.
public final class SignInDialog {
    public interface Listener {
        void onEntered(String text);

        void onCanceled();
    }

    public static void show(Context context, String title, int inputType, final Listener listener) {
        final EditText input = new EditText(context);
        input.setInputType(inputType);
        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onEntered(input.getText().toString().trim());
            }
        };
        DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCanceled();
            }
        };
        new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setPositiveButton(android.R.string.ok, ok)
                .setNegativeButton(android.R.string.cancel, null)
                .setOnCancelListener(cancel)
                .show();
    }
}
