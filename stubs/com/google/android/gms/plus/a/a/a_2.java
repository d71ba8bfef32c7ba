package com.google.android.gms.plus.a.a;

// Stand-in for Google Play services' Person: gender and display name.
public interface a_2 {
    /** getGender */
    int e();

    /** getDisplayName */
    String f();
}
