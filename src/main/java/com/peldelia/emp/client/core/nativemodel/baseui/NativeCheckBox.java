package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.CheckBox;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 复选框对应的Native Model
 * 
 */
public class NativeCheckBox extends BaseWidgetModel
{

	public NativeCheckBox(BaseActivity context)
	{
		super(context);
		setType("emp-checkbox");
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new CheckBox(context));
	}
}
