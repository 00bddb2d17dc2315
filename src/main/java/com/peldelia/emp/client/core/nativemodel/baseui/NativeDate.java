package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 日期控件对应的Native Model，显示日期文字
 * 
 */
public class NativeDate extends BaseWidgetModel
{

	public NativeDate(BaseActivity context)
	{
		super(context);
		setType("emp-date");
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new TextView(context));
	}

	@Override
	public String getValue()
	{
		return ((TextView) getNativeWidget()).getText().toString();
	}

	@Override
	public void setValue(String value)
	{
		if (null != value && !value.equals(getValue()))
		{
			((TextView) getNativeWidget()).setText(value);
			super.setValue(value);
		}
	}
}
