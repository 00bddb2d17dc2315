/*
 * Forwards messages to Log.d, under the tag "emp" when no tag is given, and logs a Throwable at
 * error level with its message.
 */
package com.peldelia.emp.client.uitl;

import com.peldelia.emp.client.debug.Log;

/**
 * 调试日志
 */
public class Log4j
{
	public static void debug(String msg)
	{
		Log.d("emp", msg);
	}

	public static void debug(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void debug(Throwable e)
	{
		Log.e("emp", e.getMessage(), e);
	}
}
