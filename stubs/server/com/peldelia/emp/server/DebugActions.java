/*
 * Stand-in for the debug server (clientConfig's debugServerUrl, the app server's root): the log the client checks
 * at start (GET /log), the script errors it reports (POST /jsError), the pages changed since the client last asked
 * (GET /changed?since=time) and the page's debug requests (POST /debug). Pages are changed by change(...).
 */
package com.peldelia.emp.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DebugActions
{
	/** The errors reported to /jsError (their form fields), newest last. */
	public static final List<Map<String, String>> errors = new ArrayList<Map<String, String>>();

	/** The changed pages: {time, appId, page ("/name.html"), content}, oldest first. */
	private static final JSONArray changes = new JSONArray();

	private static long time = 0;

	/** Puts a changed page of the app on the server; a client asking since an earlier time gets it. */
	public static synchronized void change(String appId, String page, String content)
	{
		time = Math.max(time + 1, System.currentTimeMillis());
		JSONObject change = new JSONObject();
		change.put("time", time);
		change.put("appId", appId);
		change.put("page", page);
		change.put("content", content);
		changes.add(change);
	}

	/** Serves the debug actions on the server, starting with nothing held. */
	public static void register(AppServer server)
	{
		synchronized (DebugActions.class)
		{
			errors.clear();
			changes.clear();
		}
		server.action("/log", exchange -> {
			synchronized (DebugActions.class)
			{
				StringBuilder log = new StringBuilder();
				for (Map<String, String> error : errors)
				{
					log.append(error).append('\n');
				}
				AppServer.reply(exchange, 200, log.toString());
			}
		});
		server.action("/jsError", exchange -> {
			Map<String, String> error = AppServer.form(new String(AppServer.body(exchange), StandardCharsets.UTF_8));
			synchronized (DebugActions.class)
			{
				errors.add(error);
			}
			AppServer.reply(exchange, 200, "reported");
		});
		server.action("/changed", exchange -> {
			long since = Long.parseLong(AppServer.form(exchange.getRequestURI().getRawQuery()).get("since"));
			JSONObject answer = new JSONObject();
			JSONArray pages = new JSONArray();
			synchronized (DebugActions.class)
			{
				for (int i = 0; i < changes.size(); i++)
				{
					if (changes.getJSONObject(i).getLongValue("time") > since)
					{
						pages.add(changes.getJSONObject(i));
					}
				}
				answer.put("time", Math.max(since, time));
			}
			answer.put("pages", pages);
			AppServer.reply(exchange, 200, answer.toJSONString());
		});
		server.action("/debug", exchange -> {
			String data = new String(AppServer.body(exchange), StandardCharsets.UTF_8);
			JSONObject answer = new JSONObject();
			answer.put("received", JSONObject.parse(data));
			answer.put("length", data.length());
			AppServer.reply(exchange, 200, answer.toJSONString());
		});
	}
}
