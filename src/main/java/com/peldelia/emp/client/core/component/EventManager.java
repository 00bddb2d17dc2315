/*
 * Delivers native events into a page's script. It builds an Emp.event.fire(...) call and evaluates
 * it in the activity's javascript engine. eventMaps is a shared static registry from an event name
 * to the model ids that listen for it.
 */
package com.peldelia.emp.client.core.component;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.javascriptEngine.IJavascriptEngine;
import com.peldelia.emp.client.debug.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 事件管理器：把原生事件交给页面脚本的事件注册表(Emp.event)
 */
public class EventManager
{
	/** 事件名 -> 关注该事件的控件 modelId */
	public static Map<String, ArrayList<String>> eventMaps = new HashMap<String, ArrayList<String>>();

	/**
	 * 在该页面的脚本引擎中调用 key 对应的事件处理函数。
	 * 只传一个字符串时，它已是参数的脚本文本("" 表示无参数)；传多个值时，每个值编码为脚本值。
	 */
	public static void callBack(Activity activity, String key, Object... args)
	{
		IJavascriptEngine engine = ((BaseActivity) activity).getJavascriptEngine();
		if (engine == null)
		{
			Log.e("EventManager", "页面没有脚本引擎：" + key);
			return;
		}
		StringBuilder script = new StringBuilder("Emp.event.fire(").append(getArgs(key));
		// Example: callBack(a, "x", "1,2") runs Emp.event.fire("x",1,2); while callBack(a, "x", 5)
		// runs Emp.event.fire("x",5);
		if (args.length == 1 && args[0] instanceof String)
		{
			if (((String) args[0]).length() > 0)
			{
				script.append(',').append(args[0]);
			}
		}
		else
		{
			for (Object arg : args)
			{
				script.append(',').append(JSON.toJSONString(arg));
			}
		}
		engine.evaluate(script.append(");").toString());
	}

	/**
	 * 把字符串变为脚本的字符串参数
	 */
	public static String getArgs(String value)
	{
		// JSON encoding adds the surrounding quotes and escapes quotes and backslashes inside, so
		// a"b becomes "a\"b".
		return JSON.toJSONString(value);
	}
}
