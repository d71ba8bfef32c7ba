package com.nativex.monetization.f;

// Stand-in for NativeX's ad placements.
public enum e {
    Main_Menu_Screen
}
