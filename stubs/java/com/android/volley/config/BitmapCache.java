// Stand-in for the modified Volley library that the client was built with: the memory cache of
// bitmaps, keyed by URL or path, bounded by the total byte count of its bitmaps.

package com.android.volley.config;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A memory cache of bitmaps; the least recently used are dropped when the total size passes the
 * maximum (in bytes; an eighth of the VM's memory unless setMaxSize says otherwise).
 */
public class BitmapCache {

	private final LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}

	public void clear() {
		mCache.evictAll();
	}

	public void remove(String url) {
		mCache.remove(url);
	}

	/** Sets the maximum total size in bytes, dropping bitmaps at once if it is passed. */
	public void setMaxSize(int maxSize) {
		mCache.resize(maxSize);
	}
}
