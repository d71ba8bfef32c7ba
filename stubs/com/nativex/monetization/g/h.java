package com.nativex.monetization.g;

import com.nativex.monetization.f.a_2;

// Stand-in for NativeX's OnAdEventV2: an ad event, its ad's info and a message.
public interface h {
    void a(a_2 event, com.nativex.monetization.i.a_2 adInfo, String message);
}
