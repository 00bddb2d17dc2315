package com.peldelia.emp.client.uitl.debug;

import org.json.JSONObject;

/**
 * 脚本调试请求；调试模式的任务实现它，这里只回空结果
 */
public class DebugManager
{
	public JSONObject debug(String postData)
	{
		return new JSONObject();
	}
}
