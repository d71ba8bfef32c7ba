/*
 * Declares two overloads of a: one taking a client and a user id and returning w of d, the other
 * taking only the client.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.w;

public interface c_2 {
    w<d> a(p googleApiClient, String userId);

    com.google.android.gms.plus.a.a.a_2 a(p googleApiClient);

}
