/*
 * Wraps one shared BitmapCache: each constructor creates it on first use, and every instance then
 * reads and writes that same cache.
 */
package six.dream.util;

import android.graphics.Bitmap;

/**
 * Memory cache of bitmaps keyed by URL or file path. All instances share one LRU cache of an
 * eighth of the heap, so the screens together stay within that budget.
 */
public class BitmapCache2 {
	private static BitmapCache cache;

	public BitmapCache2() {
		// Locking the class keeps two screens built at the same moment from creating two caches.
		synchronized (BitmapCache2.class) {
			if (cache == null) {
				// BitmapCache measures its entries in kilobytes.
				int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
				// For example, a 64 MB heap gives 65536 KB and a budget of 8192 KB.
				cache = new BitmapCache(maxKb / 8);
			}
		}
	}

	/**
	 * The cached bitmap, or null when there is none for the key.
	 */
	public Bitmap getBitmap(String key) {
		return cache.get(key);
	}

	/**
	 * Stores the bitmap under the key. A null bitmap (a failed load) is not stored.
	 */
	public void cacheBitmap(String key, Bitmap bitmap) {
		if (bitmap != null) {
			cache.put(key, bitmap);
		}
	}
}
