package com.installtracking;

import android.content.Context;

// Stand-in for the install tracker's InstallTracker: takes the calls and keeps nothing.
public final class InstallTracker {
    public static void setIdentifier(String identifier) {
    }

    public static void register(Context context) {
    }
}
