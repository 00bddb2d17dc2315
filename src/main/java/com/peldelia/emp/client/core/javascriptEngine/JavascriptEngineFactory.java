/*
 * Each call builds a new engine for the V8 code, and every other code throws
 * IllegalArgumentException.
 */
package com.peldelia.emp.client.core.javascriptEngine;

/**
 * 脚本引擎工厂
 */
public class JavascriptEngineFactory
{
	/** V8 引擎 */
	public static final int V8 = 2;

	public static IJavascriptEngine getInstance(int type)
	{
		if (type == V8)
		{
			return new V8JavascriptEngine();
		}
		throw new IllegalArgumentException("未知的脚本引擎类型：" + type);
	}
}
