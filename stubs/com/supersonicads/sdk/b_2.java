package com.supersonicads.sdk;

import java.util.HashMap;

// Stand-in for Supersonic's publisher: has no offer wall to show.
public class b_2 {
    /** showOfferWall */
    public void a(String appKey, String userId, HashMap<String, String> params, com.supersonicads.sdk.c.b_2 listener) {
        listener.b("No offers available");
    }
}
