/*
 * Polls the debug server in a background daemon thread while debug mode is on. Each round asks for
 * pages changed since the last server time, writes each page as an _emp__debug__ script under the
 * installed app's src tree, and posts a message to the app handler. The message is what 1 with a
 * resource path when the changed page is the one on top, and what 0 with the /src path otherwise.
 * since advances only after a whole batch has been written.
 */
package com.peldelia.emp.client.debug;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.activitys.ActivityModel;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.GlobalManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.Stream;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/**
 * 调试服务：调试模式下定时向调试服务器询问上次之后改动的页面，写成 _emp__debug__ 文件并通知当前页面刷新
 */
public class DebugServices
{
	/** 询问间隔(毫秒) */
	private static final int INTERVAL = 1000;
	/**
	 * The polling thread; startup checks it so that no more than one live poller exists.
	 */
	private static Thread worker = null;
	/** 上次询问时服务器的时间 */
	private static long since = 0;

	/**
	 * 以 debug 模式启动时调用，立即返回；询问在后台进行，直到调试模式关闭。
	 */
	public static synchronized void startup()
	{
		// synchronized together with this check keeps concurrent startup calls from starting two
		// pollers.
		if (worker != null && worker.isAlive())
			return;
		worker = new Thread("DebugServices")
		{
			@Override
			public void run()
			{
				// The loop ends once GlobalManager.isDebugMode turns false; a later startup call
				// can then start a new thread.
				while (GlobalManager.isDebugMode)
				{
					try
					{
						update();
						Thread.sleep(INTERVAL);
					}
					catch (InterruptedException e)
					{
						// An interrupt during sleep or I/O ends the thread; other exceptions are
						// logged and the loop continues.
						return;
					}
					catch (Exception e)
					{
						Log.e("DebugServices", "询问改动的页面失败", e);
					}
				}
			}
		};
		// As a daemon thread it does not keep the process alive.
		worker.setDaemon(true);
		worker.start();
	}

	/** 取改动的页面：{time, pages: [{appId, page: "/x.html", content}]} */
	private static void update() throws Exception
	{
		URL url = new URL("http://" + ConfigManager.getClientConfig().getDebugServerUrl() + "/changed?since=" + since);
		JSONObject answer = JSONObject.parseObject(new String(Stream.inputStream2Bytes(url.openStream()), "UTF-8"));
		JSONArray pages = answer.getJSONArray("pages");
		for (int i = 0; i < pages.size(); i++)
		{
			JSONObject page = pages.getJSONObject(i);
			String appId = page.getString("appId");
			String name = page.getString("page");
			// For page "/a/b/index.html", at is 5, dir is "/src/a/b/" and js is "index.js", so the
			// file becomes <instAppDir><appId>/src/a/b/_emp__debug__index.js. replaceAll swaps
			// every "html" in the name, not just the extension.
			int at = name.lastIndexOf('/') + 1;
			String dir = "/src" + name.substring(0, at);
			String js = name.substring(at).replaceAll("html", "js");
			File file = new File(ResourceManager.getInstAppDir() + appId + dir + "_emp__debug__" + js);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			out.write(page.getString("content").getBytes("UTF-8"));
			out.close();
			// 改动的是当前页面则带参数重新载入(如同打开它时的文件)，否则交出 /src 路径，由 include 了它的页面刷新
			String src = dir + "_emp__" + js;
			ActivityModel top = AppManager.getApp().getTop();
			Handler handler = AppManager.getHandel();
			// The top page's URL is normalised from the debug file name to the _emp__ name first,
			// so a page opened from either file matches.
			if (top != null && top.getPageUrl().replace("_emp__debug__", "_emp__").endsWith(appId + src))
			{
				Message.obtain(handler, 1, ResourceManager.convertHtmlFileName(ResourceManager.getResourcePathFromSrc(appId, name))).sendToTarget();
			}
			else
			{
				Message.obtain(handler, 0, src).sendToTarget();
			}
		}
		// since is updated only after every page in the answer has been written, so an exception
		// partway through makes the next round fetch the same batch again.
		since = answer.getLongValue("time");
	}
}
