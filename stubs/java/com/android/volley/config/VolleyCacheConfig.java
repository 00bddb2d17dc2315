// Stand-in for the modified Volley library that the client was built with: the settings of the
// disk cache (its maximum size in bytes), read by the cache each time it stores a file.

package com.android.volley.config;

/**
 * Settings of the disk cache.
 */
public class VolleyCacheConfig {

	/** Maximum total size of the cached files in bytes (50 MB by default). */
	private volatile int mCacheSize = 50 * 1024 * 1024;

	public void setCacheSize(int cacheSize) {
		mCacheSize = cacheSize;
	}

	public int getCacheSize() {
		return mCacheSize;
	}
}
