/*
 * Text input model built on the label model. creatUi creates an EditText whose input type follows
 * widgetType, and setEvents adds gesture handling on top of the base event wiring. widgetType must
 * be set before render, because creatUi is the only place that reads it.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.text.InputType;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.other.MyGestureListener;

/**
 * 输入框对象对应的Native Model，文字属性同标签；getValue 返回输入的文字
 * 
 */
public class NativeInputText extends NativeLabel
{

	/**
	 * 输入框的类型，来自constructionInfo的widgetType：text、password、number
	 */
	private String widgetType;

	public NativeInputText(BaseActivity context)
	{
		super(context);
		setType("emp-text");
	}

	@Override
	public void creatUi()
	{
		EditText editText = new EditText(context);
		// Any other widgetType, including null, keeps the EditText's default input type.
		if ("password".equals(widgetType))
		{
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		else if ("number".equals(widgetType))
		{
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		setNativeWidget(editText);
	}

	/**
	 * 有事件时触摸交给 MyGestureListener，由它聚焦输入框并弹出键盘
	 */
	@Override
	public void setEvents(String events)
	{
		super.setEvents(events);
		// Any non-null events text, even one without "onClick", installs the gesture detector.
		if (events != null)
		{
			final GestureDetector detector = new GestureDetector(context, new MyGestureListener(context, modelId,
					"emp-text", this));
			getNativeWidget().setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					detector.onTouchEvent(event);
					// Returning true reports every touch as handled, leaving the detector's
					// listener to act on it.
					return true;
				}
			});
		}
	}

	public void setWidgetType(String widgetType)
	{
		this.widgetType = widgetType;
	}
}
