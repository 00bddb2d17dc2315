package com.peldelia.emp.client.core;

import android.util.DisplayMetrics;

/**
 * 运行期常量
 */
public class Constants
{
	/** 屏幕密度(dpi)，由启动页写入 */
	public static int DPI_CODE = DisplayMetrics.DENSITY_DEFAULT;
}
