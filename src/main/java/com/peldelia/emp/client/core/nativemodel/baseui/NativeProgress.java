package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.ProgressBar;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 进度条对应的Native Model
 * 
 */
public class NativeProgress extends BaseWidgetModel
{

	/**
	 * 进度条的类型，来自constructionInfo的barType，"horizontal"为水平进度条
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

	public void setProgressBarType(String progressBarType)
	{
		this.progressBarType = progressBarType;
	}
}
