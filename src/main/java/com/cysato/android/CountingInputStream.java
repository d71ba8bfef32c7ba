/*
 * Input stream wrapper that counts the bytes actually read and exposes that count, with a total
 * given by the caller, as a ProgressSource for upload progress.
 */
package com.cysato.android;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class CountingInputStream
  extends FilterInputStream
  implements ProgressSource {

  final RemoteConnection connection;
  private long bytesRead = 0L;
  private long totalBytes;
  public CountingInputStream(RemoteConnection c, InputStream in, long total) {
    super(in);
    connection = c;
    totalBytes = total;
  }
  public long getBytesTransferred() { return bytesRead; }
  public long getTotalBytes() { return totalBytes; }
  
  /**
   * FilterInputStream's read(byte[]) calls the three-argument read, so bulk reads are counted
   * through that override too.
   */
  public int read() throws IOException {
      int result = super.read();
      if (result >= 0) {
          bytesRead++;
      }
      return result;
  }
  // Overrides FilterInputStream.read      
  public int read(byte[] b, int off, int len)
      throws IOException {

      int result = super.read(b, off, len);
      // A negative result means end of stream and is not added, so the count equals the bytes
      // delivered to the reader.
      if (result >= 0) {
          bytesRead += result;
      }
      return result;
  }
}
