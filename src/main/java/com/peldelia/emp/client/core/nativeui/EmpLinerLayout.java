package com.peldelia.emp.client.core.nativeui;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.other.MyGestureListener;

import java.util.ArrayList;

/**
 * 面板的线性布局：有事件时把触摸手势交给 MyGestureListener
 */
public class EmpLinerLayout extends LinearLayout implements IMoveable
{
	private BaseWidgetModel model;
	private ArrayList<String> events;
	private String modelId;
	private GestureDetector detector;

	/** 移动结束时回调页面的 modelId + "onAnimationEnd" */
	private Runnable animationEnd = new Runnable()
	{
		@Override
		public void run()
		{
			EventManager.callBack((Activity) getContext(), modelId + "onAnimationEnd", "");
		}
	};

	public EmpLinerLayout(Context context, BaseWidgetModel model)
	{
		super(context);
		this.model = model;
	}

	public void addEvents(ArrayList<String> events)
	{
		this.events = events;
	}

	public void setModelId(String modelId)
	{
		this.modelId = modelId;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (events == null || events.isEmpty())
		{
			return super.onTouchEvent(event);
		}
		if (detector == null)
		{
			detector = new GestureDetector(getContext(), new MyGestureListener((Activity) getContext(), modelId,
					"emp-panel", model));
		}
		// 按下时手势检测返回 false，仍须接收本次触摸的后续事件(抬起、长按、滑动)
		detector.onTouchEvent(event);
		return true;
	}

	@Override
	public void moveTo(int x, int y, int duration)
	{
		animate().x(x).y(y).setDuration(duration).withEndAction(animationEnd);
	}

	@Override
	public void moveToX(int x, int duration)
	{
		animate().x(x).setDuration(duration).withEndAction(animationEnd);
	}

	@Override
	public void moveToY(int y, int duration)
	{
		animate().y(y).setDuration(duration).withEndAction(animationEnd);
	}
}
