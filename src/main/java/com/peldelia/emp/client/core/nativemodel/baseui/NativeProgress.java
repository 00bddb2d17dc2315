/*
 * Progress model. creatUi picks a horizontal bar or a spinning circle from progressBarType, which
 * must therefore be set before render. After the common render, the value property is parsed as an
 * integer and applied as the progress.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.ProgressBar;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 进度条对应的Native Model；水平进度条的 value 为进度(0-100)
 * 
 */
public class NativeProgress extends BaseWidgetModel
{

	/**
	 * 进度条的类型，来自constructionInfo的barType，"horizontal"为水平进度条，否则为旋转的进度圈
	 */
	private String progressBarType;

	public NativeProgress(BaseActivity context)
	{
		super(context);
		setType("emp-progress");
	}

	@Override
	public void creatUi()
	{
		if ("horizontal".equals(progressBarType))
		{
			setNativeWidget(new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal));
		}
		else
		{
			setNativeWidget(new ProgressBar(context));
		}
	}

	@Override
	public void render()
	{
		super.render();
		setValue(getValue());
	}

	public void setProgressBarType(String progressBarType)
	{
		this.progressBarType = progressBarType;
	}

	@Override
	public void setValue(String value)
	{
		// The value must be integer text for Integer.parseInt. The property is written only after
		// the bar has taken it.
		if (value != null)
		{
			((ProgressBar) getNativeWidget()).setProgress(Integer.parseInt(value));
			super.setValue(value);
		}
	}
}
