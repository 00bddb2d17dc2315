/*
 * Checkbox model built on the label model. creatUi sets the box from the "checked" property. On
 * every toggle, it writes the new state back into that property before calling the page's onChange
 * handler.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;

/**
 * 复选框对应的Native Model：文字(value)属性同标签，checked 为选中状态，改变时回调 onChange(状态)
 * 
 */
public class NativeCheckBox extends NativeLabel
{

	public NativeCheckBox(BaseActivity context)
	{
		super(context);
		setType("emp-checkbox");
	}

	@Override
	public void creatUi()
	{
		CheckBox checkBox = new CheckBox(context);
		checkBox.setChecked("true".equals(getProperty("checked")));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				setProperty("checked", String.valueOf(isChecked));
				// The argument is the bare text "true" or "false", so unticking model "c1" fires
				// "c1onChange" with "false".
				EventManager.callBack(context, modelId + "onChange", String.valueOf(isChecked));
			}
		});
		setNativeWidget(checkBox);
	}

	public String getChecked()
	{
		// Reads the view rather than the property, so it is only valid after creatUi.
		return String.valueOf(((CheckBox) getNativeWidget()).isChecked());
	}

	/**
	 * When the state actually changes, the listener runs, so the property is updated and onChange
	 * fires here too.
	 */
	public void setChecked(String checked)
	{
		((CheckBox) getNativeWidget()).setChecked("true".equals(checked));
	}
}
