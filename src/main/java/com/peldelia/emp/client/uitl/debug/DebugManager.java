package com.peldelia.emp.client.uitl.debug;

import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.uitl.Stream;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
			HttpURLConnection conn = (HttpURLConnection) new URL("http://"
					+ ConfigManager.getClientConfig().getDebugServerUrl() + "/debug").openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(String.valueOf(postData).getBytes("UTF-8"));
			out.close();
			return new JSONObject(new String(Stream.inputStream2Bytes(conn.getInputStream()), "UTF-8"));
		}
		catch (Exception e)
		{
			Log.e("DebugManager", "调试请求失败", e);
			return new JSONObject(Collections.singletonMap("error", String.valueOf(e)));
		}
	}
}
