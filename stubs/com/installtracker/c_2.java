package com.installtracker;

import android.content.Context;

// Stand-in for the install tracker's start call: takes it and keeps nothing.
public final class c_2 {
    public static void a(Context context, String appKey) {
    }
}
