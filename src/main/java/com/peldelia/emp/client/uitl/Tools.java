/*
 * String checks, and size conversions that scale by GlobalManager's proportions against the design
 * base.
 */
package com.peldelia.emp.client.uitl;

import android.content.Context;
import android.util.DisplayMetrics;

import com.peldelia.emp.client.manager.GlobalManager;

/**
 * 常用工具：字符串判断与按设计基准的尺寸换算
 */
public class Tools
{
	public static boolean isStrEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	/**
	 * null 变为 ""
	 */
	public static String ruleStr(String str)
	{
		return str == null ? "" : str;
	}

	/**
	 * 设计尺寸(dp)换算为像素，按屏幕相对设计基准的比例缩放
	 */
	public static int dip2px(Context context, int dp)
	{
		float density = context.getResources().getDisplayMetrics().density;
		// With density 2 and dpProportion 1.5, 10 dp gives 10*2*1.5+0.5 = 30.5, truncated to 30;
		// the added 0.5 rounds to the nearest pixel.
		return (int) (dp * density * GlobalManager.dpProportion + 0.5f);
	}

	/**
	 * 文本尺寸换算；负值为布局常量(-1 充满，-2 自适应)，原样返回
	 */
	public static int dip2px(Context context, String dp)
	{
		// Fractions are cut off, so "12.7" becomes 12; text that is not a number throws
		// NumberFormatException.
		int value = (int) Float.parseFloat(dp.trim());
		return value < 0 ? value : dip2px(context, value);
	}

	public static float adapterSP(int sp)
	{
		return sp * GlobalManager.spProportion;
	}

	/**
	 * 屏幕(dp)相对设计基准的比例，取宽高两个比例中较小的
	 */
	public static float calculateDpProportion(Context context, int baseDpX, int baseDpY)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// A 720x1280 screen at density 2 is 360x640 dp; against 320x480 that gives 1.125 and
		// 1.333, so 1.125 is returned.
		float x = metrics.widthPixels / metrics.density / baseDpX;
		float y = metrics.heightPixels / metrics.density / baseDpY;
		return Math.min(x, y);
	}

	public static float calculateSpProportion(Context context, int baseDpX)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels / metrics.density / baseDpX;
	}
}
