/*
 * Runs file downloads for a page, one worker thread per task, and reports their state back to the
 * page script. It sends broadcasts, which the receiver registered in the constructor turns into
 * EventManager calls. Tasks are keyed by the MD5 of the url. Pause sets a stop flag; restart
 * starts a new task that resumes with an HTTP Range request from the file's current length; delete
 * stops the task and removes its file. One static instance is kept until setNULL.
 */
package com.peldelia.emp.client.core.component.downfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.manager.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载管理：每个任务在工作线程中下载到下载目录，以 url 的 md5 为key；
 * 进度、完成与失败以广播交给 fileReceiptBroadCast，再调用页面中该 model 的 onProgress(已下载, 总长)、
 * onSuccess(文件路径)、onFailure(原因)。
 */
public class DownFileManagerBridge
{
	/** 下载状态广播：extra modelId, event, args(事件参数的脚本文本) */
	public static final String ACTION = "com.peldelia.emp.DOWNFILE";

	private static DownFileManagerBridge instance;

	private BaseActivity context;

	private Map<String, DownTask> tasks = new HashMap<String, DownTask>();

	/** 下载状态广播接收器；注册时 getFunctions() 中放入 "downfile" */
	public BroadcastReceiver fileReceiptBroadCast = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context c, Intent intent)
		{
			// The event key is modelId followed by the event name, so model "m1" with onProgress
			// fires "m1onProgress"; args is already script text and passes through unchanged.
			EventManager.callBack(context, intent.getStringExtra("modelId") + intent.getStringExtra("event"),
					intent.getStringExtra("args"));
		}
	};

	private DownFileManagerBridge(BaseActivity context)
	{
		this.context = context;
		context.registerReceiver(fileReceiptBroadCast, new IntentFilter(ACTION));
		context.getFunctions().put("downfile", this);
	}

	public static synchronized DownFileManagerBridge getInstance(BaseActivity context)
	{
		// Later calls ignore their argument and return the instance built for the first activity
		// until setNULL clears it.
		if (instance == null)
		{
			instance = new DownFileManagerBridge(context);
		}
		return instance;
	}

	public static synchronized void setNULL()
	{
		instance = null;
	}

	/** 开始下载(从头)，返回任务的key：url 的 md5 */
	public String downFile(String modelId, String url, String name)
	{
		String md5;
		try
		{
			// %032x pads the hash to 32 hex digits and keeps the leading zeros that BigInteger
			// would drop.
			md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
		// A null name stores the file under its md5 key in the download directory.
		DownTask task = new DownTask(modelId, url, ResourceManager.getDownLoadDir() + (name == null ? md5 : name), null);
		// Removing any old file makes this task start from byte 0 and not resume.
		new File(task.path).delete();
		tasks.put(md5, task);
		task.start();
		return md5;
	}

	/** 删除下载文件：停止下载并删除已下载的部分或整个文件 */
	public void deleteDownFile(String fileMd5)
	{
		DownTask task = tasks.remove(fileMd5);
		if (task != null)
		{
			task.deleted = true;
			task.stopped = true;
			new File(task.path).delete();
		}
	}

	/** 暂停下载：停止传输，保留已下载的部分 */
	public void pauseDonwFile(String fileMd5)
	{
		DownTask task = tasks.get(fileMd5);
		if (task != null)
		{
			task.stopped = true;
		}
	}

	/** 重新开始下载：接着已下载的部分(Range 请求)；str 未用 */
	public void reStartDownFile(String fileMd5, String str)
	{
		DownTask task = tasks.get(fileMd5);
		if (task != null)
		{
			task.stopped = true;
			// The new task joins the stopped one before it reads the file length, so it resumes
			// from exactly what the old thread wrote.
			task = new DownTask(task.modelId, task.url, task.path, task);
			tasks.put(fileMd5, task);
			task.start();
		}
	}

	private void send(String modelId, String event, String args)
	{
		context.sendBroadcast(new Intent(ACTION).putExtra("modelId", modelId).putExtra("event", event).putExtra("args", args));
	}

	private class DownTask extends Thread
	{
		final String modelId, url, path;

		/** 同一文件的前一个任务，先等它结束 */
		final DownTask previous;

		/**
		 * The flags are volatile so the worker's loop sees the values set by the calling thread.
		 */
		volatile boolean stopped, deleted;

		DownTask(String modelId, String url, String path, DownTask previous)
		{
			this.modelId = modelId;
			this.url = url;
			this.path = path;
			this.previous = previous;
		}

		@Override
		public void run()
		{
			HttpURLConnection conn = null;
			try
			{
				if (previous != null)
				{
					previous.join();
				}
				File file = new File(path);
				file.getParentFile().mkdirs();
				long done = file.length();
				conn = (HttpURLConnection) new URL(url).openConnection();
				if (done > 0)
				{
					// Example: with 1000 bytes already on disk, the request sends Range:
					// bytes=1000-.
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
				{
					send(modelId, "onFailure", EventManager.getArgs(code + " " + conn.getResponseMessage()));
					return;
				}
				if (code == HttpURLConnection.HTTP_OK)
				{
					// A 200 means the server sent the whole file, so counting restarts at 0 and
					// the file is overwritten, not appended to.
					done = 0;
				}
				// getContentLength is the remaining length, or -1 when unknown; with 1000 done and
				// 500 sent, total is 1500.
				long total = done + conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL);
				try
				{
					byte[] buffer = new byte[4096];
					// stopped is checked before each read, so a pause or delete ends the loop
					// before the next 4096-byte chunk.
					for (int n; !stopped && (n = in.read(buffer)) > 0;)
					{
						out.write(buffer, 0, n);
						done += n;
						send(modelId, "onProgress", done + "," + total);
					}
				}
				finally
				{
					out.close();
				}
				// The file is deleted again here because deleteDownFile's delete can run while
				// this thread still has the file open.
				if (deleted)
				{
					file.delete();
				}
				else if (!stopped)
				{
					send(modelId, "onSuccess", EventManager.getArgs(path));
				}
			}
			catch (Exception e)
			{
				send(modelId, "onFailure", EventManager.getArgs(e.toString()));
			}
			finally
			{
				if (conn != null)
				{
					conn.disconnect();
				}
			}
		}
	}
}
