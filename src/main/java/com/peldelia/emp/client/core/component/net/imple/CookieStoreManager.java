package com.peldelia.emp.client.core.component.net.imple;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * One cookie store per key (the request url), kept for the life of the process.
 */
public class CookieStoreManager
{
	private static Map<String, CookieStore> stores = new HashMap<String, CookieStore>();

	public static synchronized CookieStore getCookieStore(String key)
	{
		CookieStore store = stores.get(key);
		if (store == null)
		{
			store = new BasicCookieStore();
			stores.put(key, store);
		}
		return store;
	}
}
