/*
 * Date model shown as a TextView. render applies the common properties and then the "value" text.
 * A tap opens a DatePickerDialog seeded from the shown date. The chosen date is formatted, stored
 * in both the view and the property, then reported as onChange. getValue reads the view, so the
 * text on screen is what counts.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

import java.util.Calendar;

/**
 * 日期控件对应的Native Model，显示日期文字(value，yyyy-MM-dd)；点击时在日期对话框中选择，选择后回调 onChange(日期)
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
		TextView tv = new TextView(context);
		tv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 对话框从当前的日期开始，没有日期时从今天开始
				Calendar calendar = Calendar.getInstance();
				String[] date = getValue().split("-");
				// Calendar months count from 0, hence the - 1 here and the + 1 in onDateSet. Text
				// that does not split into three parts, such as the initial empty text, keeps
				// today.
				if (date.length == 3)
				{
					calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
				}
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day)
					{
						// The format pads each field, so month index 0 and day 3 end the text with
						// "-01-03".
						setValue(String.format("%04d-%02d-%02d", year, month + 1, day));
						EventManager.callBack(context, modelId + "onChange", EventManager.getArgs(getValue()));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		setNativeWidget(tv);
	}

	@Override
	public void render()
	{
		// The text is set after super.render, because the creatUi call inside render is what
		// creates the TextView.
		super.render();
		((TextView) getNativeWidget()).setText(getProperty("value"));
	}

	@Override
	public String getValue()
	{
		return ((TextView) getNativeWidget()).getText().toString();
	}

	@Override
	public void setValue(String value)
	{
		// Skips null and unchanged values, and writes the property after the view so that both
		// agree.
		if (null != value && !value.equals(getValue()))
		{
			((TextView) getNativeWidget()).setText(value);
			super.setValue(value);
		}
	}
}
