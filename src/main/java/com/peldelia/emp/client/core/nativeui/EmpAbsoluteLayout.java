package com.peldelia.emp.client.core.nativeui;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.other.MyGestureListener;

import java.util.ArrayList;

/**
 * 面板的绝对布局(子控件 position 为 relative 时)：有事件时把触摸手势交给 MyGestureListener
 */
@SuppressWarnings("deprecation")
public class EmpAbsoluteLayout extends AbsoluteLayout implements IMoveable
{
	private BaseWidgetModel model;
	private ArrayList<String> events;
	private String modelId;
	private GestureDetector detector;

	public EmpAbsoluteLayout(Context context, BaseWidgetModel model)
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
		return detector.onTouchEvent(event);
	}

	@Override
	public void moveTo(int x, int y, int duration)
	{
		animate().x(x).y(y).setDuration(duration);
	}

	@Override
	public void moveToX(int x, int duration)
	{
		animate().x(x).setDuration(duration);
	}

	@Override
	public void moveToY(int y, int duration)
	{
		animate().y(y).setDuration(duration);
	}
}
