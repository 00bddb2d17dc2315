/*
 * Sends page data as JSON to the /debug path of the configured debug server and parses the answer
 * as a JSON object.
 */
package com.peldelia.emp.client.uitl.debug;

import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.uitl.NetUtil;

import java.util.Collections;

import org.json.JSONObject;

/**
 * 脚本调试请求：把页面的数据发给调试服务器，返回它的 JSON 应答；失败时返回说明失败的对象，不返回 null
 */
public class DebugManager
{
	public JSONObject debug(String postData)
	{
		try
		{
			byte[] answer = NetUtil.post("http://" + ConfigManager.getClientConfig().getDebugServerUrl() + "/debug",
					String.valueOf(postData), "application/json;charset=UTF-8");
			return new JSONObject(new String(answer, "UTF-8"));
		}
		catch (Exception e)
		{
			Log.e("DebugManager", "调试请求失败", e);
			// Network, HTTP status and parse errors all end here, giving {"error": text of the
			// exception}.
			return new JSONObject(Collections.singletonMap("error", String.valueOf(e)));
		}
	}
}
