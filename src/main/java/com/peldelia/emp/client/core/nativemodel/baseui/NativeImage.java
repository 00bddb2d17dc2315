package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.ImageView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 图片对象对应的Native Model
 * 
 */
public class NativeImage extends BaseWidgetModel
{

	public NativeImage(BaseActivity context)
	{
		super(context);
		setType("emp-image");
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new ImageView(context));
	}
}
