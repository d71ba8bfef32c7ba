// Size-bounded LRU cache (android.util.LruCache) that can also tell whether it holds a key.
package com.cysato.android;

import android.util.LruCache;

class BitmapLruCache<K, V> extends LruCache<K, V> {
  BitmapLruCache(int maxSize) {
    super(maxSize);
  }

  /**
   * Looks the key up with get, so a hit also marks the entry as most recently used; a stored value
   * is never null, so a miss gives false.
   */
  boolean contains(K key) {
    return get(key) != null;
  }
}
