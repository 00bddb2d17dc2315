package com.peldelia.emp.client.uitl;

import android.app.Application;
import android.content.Context;

import com.peldelia.emp.client.debug.Log;

/**
 * 记录未捕获的异常，再交给系统原有的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance()
	{
		return instance;
	}

	public void init(Context context, Application application)
	{
		if (Thread.getDefaultUncaughtExceptionHandler() != this)
		{
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		Log.e("CrashHandler", "程序异常：" + thread.getName(), ex);
		if (defaultHandler != null)
		{
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
