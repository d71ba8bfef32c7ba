// Placeholder icon of the help desk's "Chat" menu item: a teal square.
package com.cysato.android.icons;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class ChatIcons {
  public static Drawable getChatIcon() {
    // A new drawable is made on each call, so one caller's bounds or paint changes never reach
    // another; 32 by 32 is its size when no bounds are set.
    ShapeDrawable d = new ShapeDrawable(new RectShape());
    d.getPaint().setColor(0xFF00897B);
    d.setIntrinsicWidth(32);
    d.setIntrinsicHeight(32);
    return d;
  }
}
