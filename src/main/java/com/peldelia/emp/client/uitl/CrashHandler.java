/*
 * Records uncaught exceptions. Once init has installed the single instance as the default handler,
 * a crash is logged, and its thread name and stack trace are written to a timestamped file. The
 * handler installed before it then gets the exception.
 */
package com.peldelia.emp.client.uitl;

import android.app.Application;
import android.content.Context;

import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ResourceManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 记录未捕获的异常：堆栈写入安装目录的 log/ 下，再交给系统原有的处理器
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
		// Checking for itself keeps a second init from saving this instance as its own previous
		// handler, which would make it call itself without end.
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
		saveCrashLog(thread, ex);
		if (defaultHandler != null)
		{
			// Passing the exception on keeps the usual crash handling; with no earlier handler the
			// method just returns.
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/** 日志目录在崩溃时才取：init 先于 ResourceManager.init 运行 */
	private void saveCrashLog(Thread thread, Throwable ex)
	{
		StringWriter trace = new StringWriter();
		PrintWriter writer = new PrintWriter(trace);
		writer.println("thread: " + thread.getName());
		ex.printStackTrace(writer);
		writer.close();
		try
		{
			// The millisecond time gives each crash its own file.
			FileOutputStream out = new FileOutputStream(ResourceManager.getLogDir() + "crash-" + System.currentTimeMillis() + ".log");
			out.write(trace.toString().getBytes("UTF-8"));
			out.close();
		}
		catch (IOException e)
		{
			Log.e("CrashHandler", "崩溃日志写入失败", e);
		}
	}
}
