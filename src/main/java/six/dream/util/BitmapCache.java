/*
 * An LRU cache of bitmaps keyed by string, whose capacity passed to the constructor is counted in
 * kilobytes.
 */
package six.dream.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapCache extends LruCache<String, Bitmap> {
	BitmapCache(int maxSize) {
		super(maxSize);
	}

	/**
	 * Measure item size in kilobytes rather than units which is more practical
	 * for a bitmap cache
	 */
	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Example: 200 rows of 800 bytes weigh 160000 / 1024 = 156 KB, with integer division
		// dropping the remainder.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
}
