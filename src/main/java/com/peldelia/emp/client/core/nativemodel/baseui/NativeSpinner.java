/*
 * Dropdown model. creatUi copies "options" into a list shared by the ArrayAdapter and the lookups,
 * and selects the entry equal to "value", or the first one. It then installs a listener that
 * writes a newly selected entry back into "value" and calls onChange. setValue accepts only texts
 * in the list and writes the property before moving the selection, so the listener sees no change.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

import java.util.ArrayList;

/**
 * 下拉选择框对应的Native Model：options 为选项数组，value 为选中的选项，选择改变时回调 onChange(选项)
 * 
 */
public class NativeSpinner extends BaseWidgetModel
{

	/**
	 * Filled in creatUi. Its positions match the adapter's, so options.get(position) gives the
	 * picked text.
	 */
	private ArrayList<String> options = new ArrayList<String>();

	public NativeSpinner(BaseActivity context)
	{
		super(context);
		setType("emp-spinner");
	}

	@Override
	public void creatUi()
	{
		JSONArray array = getPropertyJSONArray("options");
		for (int i = 0; array != null && i < array.size(); i++)
		{
			options.add(array.getString(i));
		}
		Spinner spinner = new Spinner(context);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, options);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		int index = options.indexOf(getProperty("value"));
		// Example: options ["A","B"] with value "C" give index -1, so "A" is selected. The
		// listener's first notification then stores "A" and fires onChange.
		spinner.setSelection(index < 0 ? 0 : index);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// 布局时对初始选项的通知不算改变
				String value = options.get(position);
				if (!value.equals(getProperty("value")))
				{
					setProperty("value", value);
					EventManager.callBack(context, modelId + "onChange", EventManager.getArgs(value));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		setNativeWidget(spinner);
	}

	@Override
	public String getValue()
	{
		// The adapter's selected entry, or null when nothing is selected.
		return (String) ((Spinner) getNativeWidget()).getSelectedItem();
	}

	@Override
	public void setValue(String value)
	{
		int index = options.indexOf(value);
		if (index >= 0)
		{
			super.setValue(value);
			((Spinner) getNativeWidget()).setSelection(index);
		}
	}
}
