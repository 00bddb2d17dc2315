// Stand-in for the modified Volley library that the client was built with: the disk cache of
// downloaded responses, keyed by URL (the RequestQueue owns one; see toolbox.DiskCache).

package com.android.volley;

/**
 * A cache of response bodies, keyed by URL.
 */
public interface Cache {

	/** Returns the cached bytes of url, or null when there are none. */
	byte[] get(String url);

	/** Stores the bytes of url. */
	void put(String url, byte[] data);

	/** Deletes every entry. */
	void clear();

	/** Deletes the entry of url, if any. */
	void remove(String url);
}
