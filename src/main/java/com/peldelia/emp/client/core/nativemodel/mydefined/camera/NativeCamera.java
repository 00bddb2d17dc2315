package com.peldelia.emp.client.core.nativemodel.mydefined.camera;

import android.widget.FrameLayout;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 摄像头预览控件对应的Native Model
 * 
 */
public class NativeCamera extends BaseWidgetModel
{

	public NativeCamera(BaseActivity context)
	{
		super(context);
		setType("emp-camera");
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new FrameLayout(context));
	}
}
