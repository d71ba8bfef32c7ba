package com.b.a;

import io.fabric.sdk.android.Kit;

// Stand-in for the Crashlytics kit: reports nothing.
public class a_2 extends Kit<Void> {
}
