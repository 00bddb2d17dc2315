// Stand-in for the modified Volley library that the client was built with: the disk cache, one
// file per URL (named from the URL's hash) in one folder, oldest files deleted past the size limit.

package com.android.volley.toolbox;

import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.config.VolleyCacheConfig;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A Cache kept in files; the total size is bounded by the config's cache size.
 */
class DiskCache implements Cache {

	private static final String TAG = "Volley";

	private final File mRootDirectory;
	private final VolleyCacheConfig mConfig;

	DiskCache(File rootDirectory, VolleyCacheConfig config) {
		mRootDirectory = rootDirectory;
		mConfig = config;
	}

	@Override
	public synchronized byte[] get(String url) {
		File file = getFile(url);
		if (!file.exists()) {
			return null;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			byte[] data = new byte[(int) file.length()];
			in.readFully(data);
			return data;
		}
		catch (IOException e) {
			Log.e(TAG, "cannot read " + file, e);
			return null;
		}
		finally {
			close(in);
		}
	}

	@Override
	public synchronized void put(String url, byte[] data) {
		mRootDirectory.mkdirs();
		File file = getFile(url);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			out.close();
		}
		catch (IOException e) {
			Log.e(TAG, "cannot write " + file, e);
			close(out);
			file.delete();
			return;
		}
		trim();
	}

	@Override
	public synchronized void clear() {
		File[] files = mRootDirectory.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	@Override
	public synchronized void remove(String url) {
		getFile(url).delete();
	}

	/**
	 * Deletes the oldest files until the total size is within the config's cache size.
	 */
	private void trim() {
		File[] files = mRootDirectory.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long diff = a.lastModified() - b.lastModified();
				return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
			}
		});
		for (int i = 0; i < files.length && total > mConfig.getCacheSize(); i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	/** The file of url: its name is the hex of the URL's hash code. */
	private File getFile(String url) {
		return new File(mRootDirectory, Integer.toHexString(url.hashCode()));
	}

	private static void close(java.io.Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			}
			catch (IOException e) {
				// nothing to do.
			}
		}
	}
}
