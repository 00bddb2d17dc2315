package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.VideoView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 视频控件对应的Native Model
 * 
 */
public class NativeVideo extends BaseWidgetModel
{

	public NativeVideo(BaseActivity context)
	{
		super(context);
		setType("emp-video");
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new VideoView(context));
	}
}
