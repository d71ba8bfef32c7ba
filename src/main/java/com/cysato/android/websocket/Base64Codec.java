// Base64 decoding of binary chat payloads, handed on to android.util.Base64.
package com.cysato.android.websocket;

import android.util.Base64;

public class Base64Codec {
  public static byte[] decode(String text) {
    // Malformed input makes android.util.Base64 throw IllegalArgumentException, which reaches the
    // caller.
    return Base64.decode(text, Base64.DEFAULT);
  }
}
