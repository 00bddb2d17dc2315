/*
 * Turns gesture-detector callbacks for one widget into named script events. Each handled gesture
 * logs and calls EventManager.callBack with the widget's modelId joined to the event name. Most
 * gestures then hand the same event name to dealEvent, which forwards it to other ids waiting in
 * EventManager.eventMaps. Taps and long presses also run the listeners stored on the widget model.
 * For widgets of type "emp-text", a tap also focuses the field, shows the keyboard and puts the
 * caret at the end.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.app.Activity;
import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;

public class MyGestureListener implements GestureDetector.OnGestureListener
{
	private Activity act;
	private String modelId;
	private String widgetType;
	private BaseWidgetModel uiModel;

	public MyGestureListener(Activity context, String id, String widgetType, BaseWidgetModel baseWidgetModel)
	{
		act = context;
		this.widgetType = widgetType;
		modelId = id;
		uiModel = baseWidgetModel;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		Log.d("event", "onPressDown");
		// The event key is modelId followed directly by the event name, so id "btn1" gives
		// "btn1onPressDown".
		EventManager.callBack(act, modelId + "onPressDown", "");
		dealEvent("onPressDown");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		boolean ret = true;
		Log.d("event", "onFling");
		// The swipe threshold is 40dp converted to pixels, so it scales with screen density; at a
		// density of 2 it is 80px.
		int minDistance = Tools.dip2px(act, 40);
		// Left, right, up and down are tested in that order, and the first match wins. A diagonal
		// fling that passes both thresholds therefore counts as horizontal. Each direction also
		// needs more than 10 px/s of velocity on its own axis; if none matches, the method returns
		// false.
		if (e1.getX() - e2.getX() > minDistance && Math.abs(velocityX) > 10)
		{
			Log.d("event", "onSwipeLeft");
			EventManager.callBack(act, modelId + "onSwipeLeft", "");
			dealEvent("onSwipeLeft");

		}
		else if (e2.getX() - e1.getX() > minDistance && Math.abs(velocityX) > 10)
		{
			Log.d("event", "onSwipeRight");
			EventManager.callBack(act, modelId + "onSwipeRight", "");
			dealEvent("onSwipeRight");
		}
		else if (e1.getY() - e2.getY() > minDistance && Math.abs(velocityY) > 10)
		{
			Log.d("event", "onSwipeUp");
			EventManager.callBack(act, modelId + "onSwipeUp", "");
			dealEvent("onSwipeUp");

		}
		else if (e2.getY() - e1.getY() > minDistance && Math.abs(velocityY) > 10)
		{
			Log.d("event", "onSwipeDown");
			EventManager.callBack(act, modelId + "onSwipeDown", "");
			dealEvent("onSwipeDown");
		}

		else
		{
			ret = false;
		}
		return ret;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
		if (uiModel.getOnLongClickListener() != null)
		{
			uiModel.getOnLongClickListener().onLongClick(uiModel.getNativeWidget());
		}
		Log.d("event", "onLongPress");
		// A long press is reported under the name "onClickHold", not "onLongPress".
		EventManager.callBack(act, modelId + "onClickHold", "");
		dealEvent("onClickHold");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		Log.d("event", "onScroll");
		// Fires on every scroll step, not once per gesture, and unlike the other gestures it does
		// not call dealEvent.
		EventManager.callBack(act, modelId + "onSwipe", "");
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
		Log.d("event", "onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		if (uiModel.getOnClickListener() != null)
		{
			uiModel.getOnClickListener().onClick(uiModel.getNativeWidget());
		}
		Log.d("event", "onSingleTapUp");
		EventManager.callBack(act, modelId + "onClick", "[]");
		// The cast below works only if the native widget of an "emp-text" model is an EditText.
		if ("emp-text".equals(widgetType))
		{
			uiModel.getNativeWidget().requestFocus();
			InputMethodManager imm = (InputMethodManager) act
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(uiModel.getNativeWidget(), InputMethodManager.SHOW_FORCED);
			CharSequence text = ((EditText) uiModel.getNativeWidget()).getText();
			if (text instanceof Spannable)
			{
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}

		}
		dealEvent("onClick");
		return true;
	}

	public void dealEvent(String event)
	{
		// The list is taken and its map entry removed before any callback runs, so each
		// registration is used by one event only. Ids registered again during the callbacks go
		// into a fresh entry.
		ArrayList<String> ids = EventManager.eventMaps.get(event);
		EventManager.eventMaps.remove(event);
		if (ids != null)
		{
			// Walks the list from its end and stops at the first entry equal to this widget's id.
			// With ids [A, B, C] and modelId B, only C is called. If the id is absent, every id is
			// called, newest first.
			for (int i = ids.size() - 1; i >= 0; i--)
			{
				if (!modelId.equals(ids.get(i)))
				{
					EventManager.callBack(act, ids.get(i) + event, "[]");
				}
				else
				{
					break;
				}
			}
		}
	}

}
