/*
 * Builds the JSON results returned to pages. Every result has a success flag; success adds result
 * and failure adds msg. The one-argument success form builds on the no-argument form.
 */
package com.peldelia.emp.client.core.result;

import com.alibaba.fastjson.JSONObject;

/**
 * 返回给页面的结果：成功 {"success":true,"result":...}，失败 {"success":false,"msg":...}；
 * toString() 给出 JSON 文本。
 */
public class ResultUtil
{
	public static JSONObject getSuccessResult()
	{
		JSONObject json = new JSONObject();
		json.put("success", true);
		return json;
	}

	public static JSONObject getSuccessResult(Object result)
	{
		JSONObject json = getSuccessResult();
		// The result object is stored as it is, so a nested JSONObject or array is written out as
		// nested JSON.
		json.put("result", result);
		return json;
	}

	public static JSONObject getFailureResult(String msg)
	{
		JSONObject json = new JSONObject();
		json.put("success", false);
		json.put("msg", msg);
		return json;
	}
}
