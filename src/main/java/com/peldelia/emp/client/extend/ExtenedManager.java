/*
 * Static registries for extension widgets: a model name to its class, plus the scripts to load.
 * loadExtendWidget only empties both, so after it runs nothing is registered.
 */
package com.peldelia.emp.client.extend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 扩展组件：模型名 -> 模型类，以及每个脚本引擎要载入的扩展脚本
 */
public class ExtenedManager
{
	public static ArrayList<String> extendWidgetJavascript = new ArrayList<String>();

	public static Map<String, Class<?>> extendWidgetModel = new HashMap<String, Class<?>>();

	/**
	 * 载入扩展组件树；本客户端没有注册扩展组件
	 */
	public static void loadExtendWidget()
	{
		extendWidgetJavascript.clear();
		extendWidgetModel.clear();
	}
}
