/*
 * Interface combining y and z that adds c(), returning a b_2.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.y;
import com.google.android.gms.common.api.z;

public interface d extends y, z {

    com.google.android.gms.plus.a.a.b_2 c();

}
