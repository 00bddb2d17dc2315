/*
 * Gives each appId one AppContext, a string map that the pages of that app read and write to share
 * values; the first request for an appId creates it, and later requests return the same instance.
 */
package com.peldelia.emp.client.manager;

import java.util.HashMap;

/**
 * 应用上下文：每个应用一组页面间共享的键值
 */
public class ContextManager
{
	private static HashMap<String, AppContext> contexts = new HashMap<String, AppContext>();

	public static AppContext getAppContext(String appId)
	{
		AppContext context = contexts.get(appId);
		if (context == null)
		{
			context = new AppContext();
			contexts.put(appId, context);
		}
		return context;
	}

	public static class AppContext
	{
		private HashMap<String, String> values = new HashMap<String, String>();

		public String get(String key)
		{
			return values.get(key);
		}

		public void set(String key, String value)
		{
			values.put(key, value);
		}
	}
}
