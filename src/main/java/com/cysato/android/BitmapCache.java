/*
 * Caches bitmaps under Long keys, weighing each by its pixel bytes, row bytes times height, e.g.
 * 400 × 300 = 120000.
 */
package com.cysato.android;

import android.graphics.Bitmap;

/**
 * Subclass of BitmapLruCache used to cache images.
 *
 */
class BitmapCache extends BitmapLruCache<Long,Bitmap> {

    final CysatoCore core;

    BitmapCache(CysatoCore hc,int size) {
        super(size);
        core = hc;
    }

    @Override protected int sizeOf(Long key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }
}
