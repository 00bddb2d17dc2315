/*
 * Touch and animation logic shared by the panel layouts. down adds this panel's model id to the
 * static EventManager.eventMaps under each event name on ACTION_DOWN. end clears the whole map
 * when the touch finishes. onTouchEvent feeds a lazily built MyGestureListener detector only while
 * events exist. move sets an animator's duration and makes run the end action, which calls the
 * page back with modelId + "onAnimationEnd".
 */
package com.peldelia.emp.client.core.nativeui;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;

import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.other.MyGestureListener;

import java.util.ArrayList;

/**
 * 面板布局共用：有事件时把触摸手势交给 MyGestureListener，移动结束时回调页面的 modelId + "onAnimationEnd"
 */
class PanelTouch implements Runnable
{
	private Context context;
	private BaseWidgetModel model;
	/**
	 * Package-private so the owning layout can set both fields after construction; both must be
	 * set before the first touch.
	 */
	ArrayList<String> events;
	String modelId;
	private GestureDetector detector;

	PanelTouch(Context context, BaseWidgetModel model)
	{
		this.context = context;
		this.model = model;
	}

	/** 无事件时返回 false，由布局自己处理 */
	boolean onTouchEvent(MotionEvent event)
	{
		if (events == null || events.isEmpty())
		{
			return false;
		}
		if (detector == null)
		{
			// Built on the first touch rather than in the constructor, so the listener gets the
			// modelId that setModelId has already supplied.
			detector = new GestureDetector(context, new MyGestureListener((Activity) context, modelId, "emp-panel",
					model));
		}
		// 按下时手势检测返回 false，仍须接收本次触摸的后续事件(抬起、长按、滑动)
		detector.onTouchEvent(event);
		return true;
	}

	/** 按下时记入本面板的事件(外层面板先分发，先记入)：MyGestureListener.dealEvent 只转给同一触摸经过的面板 */
	void down(MotionEvent event)
	{
		if (event.getActionMasked() != MotionEvent.ACTION_DOWN || events == null)
		{
			return;
		}
		for (String name : events)
		{
			// eventMaps is static and shared by every panel: each event name maps to the ids of
			// the panels it touches, for example "onClick" -> [outer, inner].
			ArrayList<String> ids = EventManager.eventMaps.get(name);
			if (ids == null)
			{
				ids = new ArrayList<String>();
				EventManager.eventMaps.put(name, ids);
			}
			ids.add(modelId);
		}
	}

	/** 触摸抬起或取消后不再保留 */
	boolean end(MotionEvent event, boolean handled)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
		{
			// Clears every entry, including those from other panels, so each new touch starts from
			// an empty map.
			EventManager.eventMaps.clear();
		}
		return handled;
	}

	void move(ViewPropertyAnimator animator, int duration)
	{
		// withEndAction(this) makes run fire once the animation has finished.
		animator.setDuration(duration).withEndAction(this);
	}

	@Override
	public void run()
	{
		EventManager.callBack((Activity) context, modelId + "onAnimationEnd", "");
	}
}
