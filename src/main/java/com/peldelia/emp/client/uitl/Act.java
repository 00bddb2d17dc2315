/*
 * exit hands logout to the App object; getScreenDPI reads the dots-per-inch density of the
 * activity's default display into a fresh DisplayMetrics.
 */
package com.peldelia.emp.client.uitl;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.peldelia.emp.client.core.App;

/**
 * Activity 工具
 */
public class Act
{
	/**
	 * 退出程序：结束所有页面
	 */
	public static void exit(Activity activity)
	{
		((App) activity.getApplication()).loginOutApp();
	}

	public static int getScreenDPI(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.densityDpi;
	}
}
