/*
 * Static flags and numbers for the whole client; init fills the debug switches and the log level
 * from the client config, and Tools reads the proportions when it converts sizes.
 */
package com.peldelia.emp.client.manager;

import com.peldelia.emp.client.manager.config.ClientConfig;

/**
 * 全局运行状态
 */
public class GlobalManager
{
	public static boolean isInBackground = false;
	public static boolean isDebugMode = false;
	public static boolean isJSDebugEnable = false;
	public static boolean isConnectJSDebugServer = false;
	/** 当前页面地址 */
	public static String currUrl = null;
	/** 应用服务器地址(ClientConfig.getAppUrl 的缓存) */
	public static String app_Url = null;
	/** 日志级别，取 android.util.Log 的级别值 */
	public static int logLevel = android.util.Log.DEBUG;
	/** 屏幕相对设计基准(baseDpX x baseDpY)的比例 */
	public static float dpProportion = 1;
	public static float spProportion = 1;
	public static int baseDpX = 320;
	public static int baseDpY = 480;

	/**
	 * 由客户端配置设置调试开关与日志级别
	 */
	public static void init()
	{
		ClientConfig config = ConfigManager.getClientConfig();
		// Only the exact text "true" turns a switch on; null, "TRUE" or "1" leave it off.
		isDebugMode = "true".equals(config.getDebugMode());
		isJSDebugEnable = "true".equals(config.getJsDebugEnable());
		try
		{
			// A missing value also lands in the catch, since parseInt(null) throws
			// NumberFormatException, so the level falls back to DEBUG.
			logLevel = Integer.parseInt(config.getLogLevel());
		}
		catch (NumberFormatException e)
		{
			logLevel = android.util.Log.DEBUG;
		}
	}
}
