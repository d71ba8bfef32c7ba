package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.w;

// Stand-in for Google Play services' Plus: the Plus API, built by the first commit's f, and its People API.
public final class e {
    public static final Api.ClientKey<com.google.android.gms.plus.internal.h> a = new Api.ClientKey<com.google.android.gms.plus.internal.h>();
    public static final Api<g> c = new Api<g>(new f(), a);
    public static final c_2 g = new c_2() {
        @Override
        public w<d> a(p client, String pageToken) {
            return new i<d>(client) {
                @Override
                protected d b(com.google.android.gms.plus.internal.h plus) {
                    return plus.f();
                }
            };
        }

        @Override
        public com.google.android.gms.plus.a.a.a_2 a(p client) {
            return client.a(a).e();
        }
    };
}
