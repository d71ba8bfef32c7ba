package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.ae;
import com.twitter.sdk.android.core.ah;
import com.twitter.sdk.android.core.f;
import com.twitter.sdk.android.core.v;

import java.util.Locale;

// Stand-in for Twitter kit's TwitterLoginButton: signs in as the Twitter name the user types in a small dialog.
public class TwitterLoginButton extends Button {
    private f<ah> callback;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Twitter");
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing checks here that setCallback was called, unlike Twitter kit's
                // TwitterLoginButton, which throws IllegalStateException on click when no callback
                // is set.
                SignInDialog.show(getContext(), "Twitter name", InputType.TYPE_CLASS_TEXT, new SignInDialog.Listener() {
                    @Override
                    public void onEntered(String name) {
                        if (name.length() == 0) {
                            callback.a(new ae("No Twitter name given"));
                        } else {
                            // The user id is the name's hash: the same name signs in as the same user.
                            callback.a(new v<ah>(new ah(name.toLowerCase(Locale.US).hashCode() & 0xffffffffL, name)));
                        }
                    }

                    @Override
                    public void onCanceled() {
                        callback.a(new ae("Sign-in canceled"));
                    }
                });
            }
        });
    }

    public void setCallback(f<ah> callback) {
        this.callback = callback;
    }

    /** The dialog gives the result, so no other screen's result is waited for. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
