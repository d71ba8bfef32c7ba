// Placeholder status icon shown while no operator is online: a grey dot.
package com.cysato.android.images;

import android.graphics.drawable.Drawable;

public class OfflineDrawable {
  public static Drawable create() {
    // Same dot shape and size as the online icon; only the colour differs.
    return OnlineDrawable.dot(0xFF9E9E9E);
  }
}
