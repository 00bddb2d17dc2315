/*
 * Absolute-position panel layout that passes touch handling to a PanelTouch. dispatchTouchEvent
 * records this panel's events on ACTION_DOWN before the children see the touch, and clears the
 * shared event map on up or cancel after they have. onTouchEvent uses the gesture detector only
 * while events are set. The IMoveable methods animate the panel with ViewPropertyAnimator and
 * report the end through PanelTouch.
 */
package com.peldelia.emp.client.core.nativeui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

import java.util.ArrayList;

/**
 * 面板的绝对布局(子控件 position 为 relative 时)：有事件时把触摸手势交给 MyGestureListener
 */
@SuppressWarnings("deprecation")
public class EmpAbsoluteLayout extends AbsoluteLayout implements IMoveable
{
	private PanelTouch touch;

	public EmpAbsoluteLayout(Context context, BaseWidgetModel model)
	{
		super(context);
		// The helper holds the events list and model id that addEvents and setModelId fill in
		// later.
		touch = new PanelTouch(context, model);
	}

	public void addEvents(ArrayList<String> events)
	{
		touch.events = events;
	}

	public void setModelId(String modelId)
	{
		touch.modelId = modelId;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		touch.down(event);
		// super.dispatchTouchEvent runs between down and end, so child panels record their events
		// after this one and the map is cleared only after children have handled up or cancel.
		return touch.end(event, super.dispatchTouchEvent(event));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Without registered events PanelTouch returns false, and the layout's own handling
		// applies.
		return touch.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public void moveTo(int x, int y, int duration)
	{
		// The animator starts on its own; PanelTouch only sets the duration and the end action.
		touch.move(animate().x(x).y(y), duration);
	}

	@Override
	public void moveToX(int x, int duration)
	{
		touch.move(animate().x(x), duration);
	}

	@Override
	public void moveToY(int y, int duration)
	{
		touch.move(animate().y(y), duration);
	}
}
