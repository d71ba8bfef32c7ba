/*
 * A Runnable that decodes an image file, stores the bitmap in core.bitmapCache under cacheKey, and
 * posts message 24 so the list adapter refreshes. A failed decode (null) leaves the cache
 * untouched and posts nothing.
 */
package com.cysato.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class BitmapLoadTask implements Runnable {
	final CysatoCore core; Long cacheKey; String filePath;
	
	BitmapLoadTask(CysatoCore core, Long cacheKey, String filePath) {
		this.core = core;
		this.cacheKey = cacheKey;
		this.filePath = filePath;
	}
	
	public void run() {
		Bitmap bitmap = BitmapFactory.decodeFile(this.filePath);
		if (bitmap != null) {
			this.core.bitmapCache.put(this.cacheKey, bitmap);
			this.core.uiHandler.sendEmptyMessageDelayed(24, 1);
		}
	}
}
