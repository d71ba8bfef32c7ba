/*
 * Progress view implemented by the counting streams: bytes moved so far and the expected total.
 */
package com.cysato.android;

public interface ProgressSource {
  public long getBytesTransferred();
  public long getTotalBytes();
}
