package c.a.a.a;

import android.content.Context;

import io.fabric.sdk.android.Kit;

// Stand-in for Fabric: takes the kits and keeps nothing.
public final class f {
    /** with */
    public static void a(Context context, Kit... kits) {
    }
}
