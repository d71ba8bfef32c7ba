// Placeholder status icon shown while an operator is online: a green dot.
package com.cysato.android.images;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class OnlineDrawable {
  public static Drawable create() {
    return dot(0xFF2EAA44);
  }

  /**
   * Package-private so the offline icon reuses it; each call returns a new 24 by 24 oval filled
   * with the given ARGB colour.
   */
  static Drawable dot(int color) {
    ShapeDrawable d = new ShapeDrawable(new OvalShape());
    d.getPaint().setColor(color);
    d.setIntrinsicWidth(24);
    d.setIntrinsicHeight(24);
    return d;
  }
}
