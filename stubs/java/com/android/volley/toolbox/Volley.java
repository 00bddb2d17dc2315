// Stand-in for the modified Volley library that the client was built with: makes a RequestQueue
// whose disk cache lives in the "volley" folder of the app's cache folder.

package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.config.VolleyCacheConfig;

import java.io.File;

public class Volley {

	/** Folder of the disk cache, under Context.getCacheDir(). */
	private static final String CACHE_DIR = "volley";

	/**
	 * Makes a request queue with a disk cache bounded by config's cache size. It is not started.
	 */
	public static RequestQueue newRequestQueue(Context context, VolleyCacheConfig config) {
		File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
		return new RequestQueue(new DiskCache(cacheDir, config));
	}
}
