package com.peldelia.emp.client.core.nativemodel.mydefined.tabhost;

import android.widget.LinearLayout;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;

/**
 * 选项卡容器对应的Native Model
 * 
 */
public class NativeTabHost extends BaseContainerUIModel
{

	public NativeTabHost(BaseActivity context)
	{
		super(context);
		setType("emp-tabhost");
	}

	@Override
	public void creatUi()
	{
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		setNativeWidget(layout);
	}
}
