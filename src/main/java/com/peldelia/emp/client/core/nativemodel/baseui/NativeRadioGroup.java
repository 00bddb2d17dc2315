/*
 * Radio group model. creatUi builds one RadioButton per entry of "options" and checks the one
 * whose text equals "value". A listener keeps "value" in step with the checked button and calls
 * onChange only when the text really differs, which filters out the echo of programmatic checks.
 * getValue reads the checked button's text, and setValue checks the button with matching text.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 单选按钮组对应的Native Model：options 为选项数组(每项一个单选按钮)，value 为选中的选项，
 * 选择改变时回调 onChange(选项)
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
		RadioGroup group = new RadioGroup(context);
		JSONArray options = getPropertyJSONArray("options");
		for (int i = 0; options != null && i < options.size(); i++)
		{
			RadioButton button = new RadioButton(context);
			// 选项的下标 + 1 作为按钮的 id
			button.setId(i + 1);
			button.setText(options.getString(i));
			group.addView(button);
			// This check happens before the listener is set, so the initial selection fires no
			// onChange.
			if (button.getText().toString().equals(getProperty("value")))
			{
				group.check(button.getId());
			}
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				String value = getValue();
				// setValue writes the property before checking, so its own check matches here and
				// fires nothing. A null value, meaning nothing is checked, is ignored.
				if (value != null && !value.equals(getProperty("value")))
				{
					setProperty("value", value);
					EventManager.callBack(context, modelId + "onChange", EventManager.getArgs(value));
				}
			}
		});
		setNativeWidget(group);
	}

	@Override
	public String getValue()
	{
		RadioGroup group = (RadioGroup) getNativeWidget();
		RadioButton button = group.findViewById(group.getCheckedRadioButtonId());
		return button == null ? null : button.getText().toString();
	}

	@Override
	public void setValue(String value)
	{
		RadioGroup group = (RadioGroup) getNativeWidget();
		for (int i = 0; i < group.getChildCount(); i++)
		{
			RadioButton button = (RadioButton) group.getChildAt(i);
			if (button.getText().toString().equals(value))
			{
				super.setValue(value);
				group.check(button.getId());
			}
		}
	}
}
