/*
 * Lets Volley's image loader store bitmaps on disk. ImageCacheManager turns each bitmap into
 * bytes, which are kept in a DiskBasedCache keyed by URL and decoded back on read.
 */
package com.nativex.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

public class BitmapDiskCache extends DiskBasedCache implements ImageLoader.ImageCache {
	final ImageCacheManager owner;

	public BitmapDiskCache(ImageCacheManager owner, File file) {
		super(file);
		this.owner = owner;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		Cache.Entry entry = new Cache.Entry();
		entry.data = ImageCacheManager.bitmapToBytes(bitmap);
		this.put(url, entry);
	}

	@Override
	public Bitmap getBitmap(String url) {
		Cache.Entry entry = this.get(url);

		// A miss returns null. A hit is decoded in full on every call, and no in-memory copy is
		// kept.
		if (entry == null) {
			return null;
		} else {
			return BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
		}
	}
}
