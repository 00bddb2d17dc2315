package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.RadioGroup;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 单选按钮组对应的Native Model
 * 
 */
public class NativeRadioGroup extends BaseWidgetModel
{

	public NativeRadioGroup(BaseActivity context)
	{
		super(context);
		setType("emp-radiogroup");
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new RadioGroup(context));
	}
}
