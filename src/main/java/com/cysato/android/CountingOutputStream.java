/*
 * Output stream decorator that passes every write to the target and adds the requested length to a
 * counter. It reports that counter, with the expected total, as a ProgressSource for download
 * progress. Flush and close go straight to the target.
 */
package com.cysato.android;

import java.io.IOException;
import java.io.OutputStream;

class CountingOutputStream extends OutputStream implements ProgressSource {

  final RemoteConnection connection;
  private long bytesWritten = 0;
  private long totalBytes;

  private final OutputStream target;

  public CountingOutputStream(RemoteConnection c, OutputStream target, Long totalBytes) {
    super();
    connection = c;
    // A null target is rejected here only when assertions are enabled for RemoteConnection.
    if(RemoteConnection.class.desiredAssertionStatus() && target == null)
      throw new AssertionError();
    this.target = target;
    // The Long total is unboxed here, so a null total throws NullPointerException.
    this.totalBytes = totalBytes;
  }
  
  @Override
  public long getBytesTransferred() {
    // A negative count, such as one that wrapped past Long.MAX_VALUE, throws IllegalStateException
    // instead of being returned.
    if(bytesWritten < 0 || bytesWritten > Long.MAX_VALUE)
      throw new IllegalStateException("out bytes exceeds Long.MAX_VALUE: "+bytesWritten);
    return bytesWritten;
  }
  public long getTotalBytes() { return totalBytes; }
  @Override
  public void close() throws IOException {
      target.close();
  }
  @Override
  public void flush() throws IOException {
      target.flush();
  }
  @Override
  public void write(int b) throws IOException {
      bytesWritten++;
      target.write(b);
  }
  @Override
  public void write(byte[] b) throws IOException {
      bytesWritten += b.length;
      target.write(b);
  }
  @Override
  public void write(byte[] b, int off, int len) throws IOException {
      // The length is added before the target write, so a write that then throws has already been
      // counted.
      bytesWritten += len;
      target.write(b, off, len);
  }
}
