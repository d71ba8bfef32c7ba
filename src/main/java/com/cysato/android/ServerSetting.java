// Where the help desk's server is: the host app's manifest meta-data com.cysato.android.SERVER, read once.
package com.cysato.android;

import android.content.Context;
import android.content.pm.PackageManager;

class ServerSetting {
  // base URL; this default, equal to the shipped setting, serves callers that have no context
  static String base = "http://localhost:8090";
  /**
   * Set before the lookup, so the manifest is read at most once per process even when the lookup
   * fails.
   */
  private static boolean read = false;

  static String get(Context c) {
    if(!read) {
      read = true;
      try {
        // A missing package or meta-data bundle throws, the catch swallows it, and base keeps its
        // default.
        String v = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.cysato.android.SERVER");
        if(v != null)
          base = v;
      } catch(Exception e) { }
    }
    return base;
  }
}
