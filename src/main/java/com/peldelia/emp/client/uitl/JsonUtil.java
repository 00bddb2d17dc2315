/*
 * Wraps the fastjson calls used when pages pass data and when beans are turned into JSON.
 */
package com.peldelia.emp.client.uitl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON 工具
 */
public class JsonUtil
{
	/**
	 * 页面间传递的数据：JSON 对象文本解析为对象，其他文本作为数组中的一个字符串；没有数据时为空对象
	 */
	public static JSON dealCallBackData(String data, boolean isObject)
	{
		if (data == null)
		{
			// Null data gives an empty object even when isObject is false.
			return new JSONObject();
		}
		if (isObject)
		{
			return JSONObject.parseObject(data);
		}
		// Text that is not an object is wrapped, so "x" becomes ["x"].
		JSONArray array = new JSONArray();
		array.add(data);
		return array;
	}

	/**
	 * 属性的文本：字符串原样，对象与数组为其 JSON 文本
	 */
	public static String getJsonString(JSONObject json, String key)
	{
		return json.getString(key);
	}

	public static String getString(JSONObject json, String key)
	{
		return json.getString(key);
	}

	public static boolean getBoolean(JSONObject json, String key)
	{
		return json.getBooleanValue(key);
	}

	public static JSONObject toJSON(Object bean)
	{
		// The cast needs a bean that serializes to a JSON object; a collection gives a JSONArray,
		// and the cast then fails.
		return (JSONObject) JSON.toJSON(bean);
	}
}
