/*
 * Handler that moves NativeInit's worker-thread results onto the main thread. There, each message
 * becomes the page callback nativeInit's model id plus the function name, with the params text as
 * its argument.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peldelia.emp.client.core.component.EventManager;

import java.util.HashMap;

/**
 * NativeInit的消息处理：在主线程把工作线程的结果作为事件交给页面。
 * what=0，obj为{"function": 事件名, "params": 参数文本}
 */
public class NativeInitHelper extends Handler
{
	private NativeInit nativeInit;

	public NativeInitHelper(NativeInit nativeInit)
	{
		// Being bound to the main looper, handleMessage runs on the UI thread whatever thread
		// created or posted to this handler.
		super(Looper.getMainLooper());
		this.nativeInit = nativeInit;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg)
	{
		// Messages with any other what value are ignored.
		if (msg.what == 0)
		{
			HashMap<String, String> map = (HashMap<String, String>) msg.obj;
			EventManager.callBack(nativeInit.getContext(), nativeInit.getModelId() + map.get("function"), map.get("params"));
		}
	}
}
