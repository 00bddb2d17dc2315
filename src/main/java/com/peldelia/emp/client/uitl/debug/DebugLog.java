/*
 * Collects timed lines that all callers share; println logs them together, empties the buffer and
 * resets the clock.
 */
package com.peldelia.emp.client.uitl.debug;

import com.peldelia.emp.client.debug.Log;

/**
 * 页面载入计时：记下各时间点，println 输出距上一点的毫秒数
 */
public class DebugLog
{
	private static StringBuilder lines = new StringBuilder();
	private static long last = 0;

	public static synchronized void timestamp(String msg)
	{
		long now = System.currentTimeMillis();
		// The first point after a reset shows 0ms; points at 100 ms and 130 ms give 0ms, then
		// 30ms.
		lines.append(msg).append(": ").append(last == 0 ? 0 : now - last).append("ms\n");
		last = now;
	}

	public static synchronized void println()
	{
		Log.d("timestamp", lines.toString());
		lines.setLength(0);
		last = 0;
	}
}
