package com.nativex.monetization.f;

// Stand-in for NativeX's AdEvent.
public enum a_2 {
    FETCHED, NO_AD, ERROR
}
