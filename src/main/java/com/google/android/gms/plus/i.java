/*
 * Abstract base that passes e.a and the given client to the ac constructor and fixes the second
 * type parameter to the internal h.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.ac;
import com.google.android.gms.common.api.p;
import com.google.android.gms.common.api.z;

public abstract class i<R extends z> extends ac<R, com.google.android.gms.plus.internal.h> {
    public i(p googleApiClient) {
        super(e.a, googleApiClient);
    }
}
