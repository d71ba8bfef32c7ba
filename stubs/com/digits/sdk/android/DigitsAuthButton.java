package com.digits.sdk.android;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.identity.SignInDialog;

// Stand-in for Digits' DigitsAuthButton: signs in with the phone number the user types in a small dialog, taken as verified.
public class DigitsAuthButton extends Button {
    private g callback;

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SignInDialog.show(getContext(), "Phone number", InputType.TYPE_CLASS_PHONE, new SignInDialog.Listener() {
                    @Override
                    public void onEntered(String phoneNumber) {
                        String digits = phoneNumber.replaceAll("[^0-9]", "");
                        // A phone number has at most 15 digits (E.164).
                        if (digits.length() == 0 || digits.length() > 15) {
                            callback.a(new bg("Not a phone number: " + phoneNumber));
                            return;
                        }
                        // The session id is the number's digits: the same number signs in as the same user.
                        bm session = new bm(Long.parseLong(digits));
                        ai.f().a(session);
                        callback.a(session, phoneNumber);
                    }

                    @Override
                    public void onCanceled() {
                        callback.a(new bg("Verification canceled"));
                    }
                });
            }
        });
    }

    public void setCallback(g callback) {
        this.callback = callback;
    }
}
