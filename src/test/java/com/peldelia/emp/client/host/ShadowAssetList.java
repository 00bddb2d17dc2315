/*
 * Shadows AssetManager's native listing on SDK 34 and up. Each listed name is cut to its first
 * path segment, so listing a folder gives one entry per direct child.
 */
package com.peldelia.emp.client.host;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix: Robolectric 4.18.1 lists every file below an asset folder ("home/config/appConfig.xml");
 * Android lists the folder's own entries ("home"), as ConfigManager.loadAppsConfig expects.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class ShadowAssetList extends ShadowArscAssetManager14 {

	@Implementation(minSdk = 34)
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
		// A null result from the underlying listing is passed on unchanged.
		if (all == null) {
			return null;
		}
		// The LinkedHashSet drops repeats and keeps the order in which names were first seen:
		// "home/config/appConfig.xml" and "home/src/x.js" together give a single "home", and names
		// without a slash pass through as they are.
		LinkedHashSet<String> names = new LinkedHashSet<>();
		for (String name : all) {
			names.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
		}
		return names.toArray(new String[0]);
	}
}
