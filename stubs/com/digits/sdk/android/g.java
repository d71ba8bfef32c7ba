package com.digits.sdk.android;

// Stand-in for Digits' AuthCallback: failure, and success with the session and phone number.
public interface g {
    void a(bg exception);

    void a(bm session, String phoneNumber);
}
