package com.nativex.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nativex.c.a.a.d;
import com.nativex.c.a.a.s;
import com.nativex.c.a.c_2;

import java.io.File;

/**
 * Stores bitmaps as encoded bytes in the disk cache, keyed by URL.
 */
public class BitmapDiskCache extends d implements s {
	final ImageCacheManager owner;

	public BitmapDiskCache(ImageCacheManager owner, File file) {
		super(file);
		this.owner = owner;
	}

	@Override
	public void a(String url, Bitmap bitmap) {
		c_2 entry = new c_2();
		entry.a = ImageCacheManager.bitmapToBytes(bitmap);
		this.a(url, entry);
	}

	@Override
	public Bitmap a_(String url) {
		c_2 entry = this.a(url);

		if (entry == null) {
			// A cache miss returns null rather than throwing.
			return null;
		} else {
			return BitmapFactory.decodeByteArray(entry.a, 0, entry.a.length);
		}
	}
}
