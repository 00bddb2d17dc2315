/*
 * A started service with static helpers that start and stop it by explicit intent. onBind returns
 * null, so clients cannot bind to it and can only start it.
 */
package com.peldelia.emp.client.core.component.msg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 程序切到后台时运行的服务。
 */
public class BackService extends Service
{
	/**
	 * 启动服务。
	 */
	public static void actionStart(Context ctx)
	{
		ctx.startService(new Intent(ctx, BackService.class));
	}

	/**
	 * 停止服务。
	 */
	public static void actionStop(Context ctx)
	{
		ctx.stopService(new Intent(ctx, BackService.class));
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
