package com.peldelia.emp.client.core.component.downfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 文件下载管理。 Declaration only: the downloads job fills it.
 */
public class DownFileManagerBridge
{
	private static DownFileManagerBridge instance;

	/** 下载状态广播接收器；注册时 getFunctions() 中放入 "downfile" */
	public BroadcastReceiver fileReceiptBroadCast = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// the downloads job fills it
		}
	};

	public static synchronized DownFileManagerBridge getInstance(BaseActivity context)
	{
		if (instance == null)
		{
			instance = new DownFileManagerBridge();
		}
		return instance;
	}

	public static synchronized void setNULL()
	{
		instance = null;
	}

	/** 删除下载文件。 Declaration only: the downloads job fills it. */
	public void deleteDownFile(String fileMd5)
	{
	}

	/** 暂停下载。 Declaration only: the downloads job fills it. */
	public void pauseDonwFile(String fileMd5)
	{
	}

	/** 重新开始下载。 Declaration only: the downloads job fills it. */
	public void reStartDownFile(String fileMd5, String str)
	{
	}
}
