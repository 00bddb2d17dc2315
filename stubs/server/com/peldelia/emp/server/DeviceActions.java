/*
 * The app server stand-in's device info (see AppServer). /emp/device takes the device's info as form pairs and keeps
 * it by "deviceId" (the last one received a device); a request without a device id is refused.
 */
package com.peldelia.emp.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceActions
{
	/** What each device sent, by its id. */
	public static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<String, Map<String, String>>();

	public DeviceActions(AppServer server)
	{
		server.action("/emp/device", exchange -> {
			Map<String, String> info = AppServer.form(new String(AppServer.body(exchange), StandardCharsets.UTF_8));
			String id = info.get("deviceId");
			if (id == null || id.isEmpty() || "null".equals(id))
			{
				AppServer.reply(exchange, 400, "no device id");
				return;
			}
			devices.put(id, info);
			AppServer.reply(exchange, 200, "ok");
		});
	}
}
