/*
 * Value holder that pairs a connection with an integer kind and an optional argument array, which
 * is null by default.
 */
package com.cysato.android;

class QueueEntry {
  final RemoteConnection connection;
  int kind;
  Object[] args;
  QueueEntry(RemoteConnection r, int k) {
    this(r, k, null);
  }
  QueueEntry(RemoteConnection r, int k, Object[] a) {
    connection = r;
    kind = k;
    args = a;
  }
}
