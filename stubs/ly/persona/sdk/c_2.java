package ly.persona.sdk;

import android.content.Context;

// Stand-in for Persona.ly: takes the calls; it has no listener, and no offer wall to show.
public final class c_2 {
    /** init */
    public static void a(Context context, String appId, String userId) {
    }

    /** showOfferWall */
    public static void h() {
    }
}
