package com.google.android.gms.analytics;

import java.util.Map;

// Stand-in for Google Analytics' Tracker: takes the calls and keeps nothing.
public final class u {
    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    /** send */
    public void a(Map<String, String> hit) {
    }
}
