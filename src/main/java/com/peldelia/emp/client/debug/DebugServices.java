package com.peldelia.emp.client.debug;

/**
 * 调试服务。
 */
public class DebugServices
{
	/**
	 * 以 debug 模式启动时调用。 Declaration only: the debug-mode job fills it.
	 */
	public static void startup()
	{
	}
}
