// One option of the chat's picture and voice pickers: its icon, label and the activity it starts.
package com.cysato.android;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

class ListItem {
  Drawable drawable;
  String text;
  ResolveInfo info;
  // null for the built-in "Record Message" option
  Intent intent;
  // the launch gets an EXTRA_OUTPUT file (camera capture)
  boolean needsOutput;
  /**
   * Request code the option's activity is launched with.
   */
  int requestCode;

  /**
   * The core argument is not stored; every other argument is kept exactly as given.
   */
  ListItem(CysatoCore core, Drawable drawable, String text, ResolveInfo info, Intent intent, boolean needsOutput, int requestCode) {
    this.drawable = drawable;
    this.text = text;
    this.info = info;
    this.intent = intent;
    this.needsOutput = needsOutput;
    this.requestCode = requestCode;
  }
}
