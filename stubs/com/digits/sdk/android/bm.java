package com.digits.sdk.android;

// Stand-in for Digits' DigitsSession: the user's id.
public class bm {
    private final long id;

    public bm(long id) {
        this.id = id;
    }

    /** getId */
    public long d() {
        return id;
    }
}
