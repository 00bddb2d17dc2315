// Stand-in for the modified Volley library that the client was built with: loads an image URL
// (memory cache, disk cache, then HTTP on the queue's workers) and delivers it on the main thread.

package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.config.BitmapCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images by URL for NetworkImageView.
 */
public class ImageLoader {

	private static final String TAG = "Volley";

	/** Connect and read timeout of a download, in milliseconds. */
	private static final int TIMEOUT_MS = 10000;

	private final RequestQueue mRequestQueue;
	private final BitmapCache mCache;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(RequestQueue queue, BitmapCache imageCache) {
		mRequestQueue = queue;
		mCache = imageCache;
	}

	/**
	 * One request of an image for a view. Its bitmap is set when the image has been loaded (at
	 * once on a memory cache hit); it stays null when the image could not be had.
	 */
	public static class ImageContainer {

		private Bitmap mBitmap;

		public Bitmap getBitmap() {
			return mBitmap;
		}
	}

	/**
	 * Asks for the image of url. On a memory cache hit the returned container already holds the
	 * bitmap; otherwise a worker reads the disk cache or downloads the image, and the view's
	 * onResponse gets the container on the main thread. With isCache false no cache is read or
	 * written.
	 */
	ImageContainer get(final String url, final boolean isCache, final NetworkImageView view) {
		final ImageContainer container = new ImageContainer();
		if (isCache) {
			container.mBitmap = mCache.getBitmap(url);
			if (container.mBitmap != null) {
				return container;
			}
		}
		mRequestQueue.add(new Runnable() {
			@Override
			public void run() {
				Cache diskCache = mRequestQueue.getCache();
				byte[] data = isCache ? diskCache.get(url) : null;
				boolean fromDisk = data != null;
				if (data == null) {
					data = download(url);
				}
				final Bitmap bitmap = data == null ? null
						: BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null && isCache && !fromDisk) {
					diskCache.put(url, data);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && isCache) {
							mCache.putBitmap(url, bitmap);
						}
						container.mBitmap = bitmap;
						view.onResponse(container);
					}
				});
			}
		});
		return container;
	}

	/**
	 * Returns the body of an HTTP GET of url, or null when the answer is not 200 or the fetch fails.
	 */
	private static byte[] download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toByteArray();
		}
		catch (IOException e) {
			Log.e(TAG, "cannot load " + url, e);
			return null;
		}
		finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
