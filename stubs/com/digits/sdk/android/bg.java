package com.digits.sdk.android;

// Stand-in for Digits' DigitsException.
public class bg extends RuntimeException {
    public bg(String message) {
        super(message);
    }
}
