package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.Button;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 按钮对象对应的Native Model
 * 
 */
public class NativeButton extends BaseWidgetModel
{

	public NativeButton(BaseActivity context)
	{
		super(context);
		setType("emp-button");
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new Button(context));
	}

	@Override
	public String getValue()
	{
		return ((Button) getNativeWidget()).getText().toString();
	}

	@Override
	public void setValue(String value)
	{
		if (null != value && !value.equals(getValue()))
		{
			((Button) getNativeWidget()).setText(value);
			super.setValue(value);
		}
	}
}
