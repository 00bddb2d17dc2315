/*
 * Contract for a script engine that runs script given as text or as a stream, until dispose
 * releases it.
 */
package com.peldelia.emp.client.core.javascriptEngine;

import android.content.Context;

import java.io.InputStream;

/**
 * 脚本引擎
 */
public interface IJavascriptEngine
{
	/** 绑定页面，脚本对原生的调用交给该页面 */
	void bind(Context context);

	void evaluate(String script);

	void evaluate(InputStream script);

	void dispose();
}
