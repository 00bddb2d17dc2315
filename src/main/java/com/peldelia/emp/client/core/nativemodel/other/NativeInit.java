/*
 * Runs start-up jobs on background threads and reports each result through sendEndMsg. The jobs
 * are app update, secure-channel creation, the update check and starting the message service.
 * sendEndMsg posts a message holding the event name and its argument to the NativeInitHelper made
 * for this object. Each job makes a new Thread per call, so repeated calls run at the same time.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.os.Message;

import com.peldelia.emp.client.application.update.AppUpdateManager;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.msg.MsgUtil;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;
import com.peldelia.emp.client.core.security.SecurityMananger;
import com.peldelia.emp.client.debug.Log;

import java.util.HashMap;

public class NativeInit extends BaseOtherNative
{
	private static final long serialVersionUID = -2155155152902141124L;

	BaseActivity context;

	private NativeInitHelper handle;

	public NativeInit(BaseActivity context)
	{
		this.context = context;
		handle = new NativeInitHelper(this);
	}

	public void appUpdate()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				AppUpdateManager.doUpdate();
				// Sent whenever doUpdate returns normally; if it throws, the thread ends and no
				// event is sent.
				sendEndMsg("onSuccess", "[]");
			}
		}.start();
	}

	public void createSecurityChannel()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				if (SecurityMananger.createSecurityChannel())
				{
					sendEndMsg("onSuccess", "[]");
				}
				else
				{
					sendEndMsg("onFailure", "[]");
				}

			}
		}.start();
	}

	@Override
	public BaseActivity getContext()
	{
		return context;
	}

	public void hasUpdatableApp()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();

				String result = AppUpdateManager.hasUpdatableApp();
				// Only "error", "true" and "false" send an event; any other result, including
				// null, sends nothing.
				if ("error".equals(result)){
					sendEndMsg("onFailureHasUpdate", "[]");
				}else if("true".equals(result)){
					sendEndMsg("onSuccessHasUpdate", "true");
				}
				else if("false".equals(result)){
					sendEndMsg("onSuccessHasUpdate", "false");
				}
			}
		}.start();
	}

	public void sendEndMsg(String event, String args)
	{
		// The payload maps "function" to the event name and "params" to its argument text. It is
		// sent with message code 0.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("function", event);
		params.put("params", args);
		Message msg = handle.obtainMessage(0, params);
		if (!handle.sendMessage(msg))
		{
			Log.e("NativeInit", "手机操作系统推送消息失败");
		}
	}

	public void startMsgService()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				MsgUtil.startMsgService(context);
				sendEndMsg("onSuccess", "[]");
			}
		}.start();
	}
}
