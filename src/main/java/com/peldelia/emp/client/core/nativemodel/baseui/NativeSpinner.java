package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.Spinner;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 下拉选择框对应的Native Model
 * 
 */
public class NativeSpinner extends BaseWidgetModel
{

	public NativeSpinner(BaseActivity context)
	{
		super(context);
		setType("emp-spinner");
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new Spinner(context));
	}
}
