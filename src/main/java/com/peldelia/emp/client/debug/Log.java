/*
 * Thin wrapper over android.util.Log. String.valueOf turns a null msg into the text "null", so the
 * platform call always gets a non-null message.
 */
package com.peldelia.emp.client.debug;

/**
 * 客户端日志，交给 android.util.Log
 */
public class Log
{
	public static void d(String tag, String msg)
	{
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg)
	{
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg)
	{
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		android.util.Log.e(tag, String.valueOf(msg), tr);
	}
}
