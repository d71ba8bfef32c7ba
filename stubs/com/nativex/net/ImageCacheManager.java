// Stand-in for NativeX's ImageCacheManager (ad SDK, not served): encodes bitmaps for the disk cache.
package com.nativex.net;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageCacheManager {
	static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
