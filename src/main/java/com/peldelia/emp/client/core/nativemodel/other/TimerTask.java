/*
 * Repeating timer on the main thread. start posts one Runnable after delay ms. Each run first
 * posts itself again after period ms and then calls the page function registered under modelId
 * with an empty argument list. stop removes every pending post of that Runnable, which ends the
 * chain.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.os.Handler;
import android.os.Looper;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;

/**
 * 定时任务（setInterval）：延时delay毫秒后，每隔period毫秒在主线程回调页面注册在modelId下的函数
 */
public class TimerTask
{
	private BaseActivity context;
	private String modelId;
	/**
	 * The interval in milliseconds; start writes it before the first post, so every run reads the
	 * current value.
	 */
	private int period;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			// 先安排下一次，回调中调用stop()即可取消
			handler.postDelayed(this, period);
			EventManager.callBack(context, modelId, "[]");
		}
	};

	public TimerTask(BaseActivity context)
	{
		this.context = context;
	}

	public void setModelId(String modelId)
	{
		this.modelId = modelId;
	}

	public void start(int delay, int period)
	{
		this.period = period;
		// Each call to start begins another chain of posts. Because every chain shares the same
		// Runnable, a single stop removes them all.
		handler.postDelayed(runnable, delay);
	}

	public void stop()
	{
		handler.removeCallbacks(runnable);
	}
}
