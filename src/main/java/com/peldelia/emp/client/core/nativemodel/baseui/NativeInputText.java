package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.EditText;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 输入框对象对应的Native Model
 * 
 */
public class NativeInputText extends BaseWidgetModel
{

	/**
	 * 输入框的类型，来自constructionInfo的widgetType
	 */
	private String widgetType;

	public NativeInputText(BaseActivity context)
	{
		super(context);
		setType("emp-inputtext");
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new EditText(context));
	}

	@Override
	public String getValue()
	{
		return ((EditText) getNativeWidget()).getText().toString();
	}

	public void setWidgetType(String widgetType)
	{
		this.widgetType = widgetType;
	}

	@Override
	public void setValue(String value)
	{
		if (null != value && !value.equals(getValue()))
		{
			((EditText) getNativeWidget()).setText(value);
			super.setValue(value);
		}
	}
}
