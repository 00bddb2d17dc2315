/*
 * Hands out one shared BasicCookieStore, so cookies set by one request are sent with later ones,
 * whatever key the caller passes.
 */
package com.peldelia.emp.client.core.component.net.imple;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * One cookie store for every request, kept for the life of the process: the store gives each
 * request only the cookies whose domain and path match it, so the key is not needed.
 */
public class CookieStoreManager
{
	private static CookieStore store = new BasicCookieStore();

	public static CookieStore getCookieStore(String key)
	{
		return store;
	}
}
