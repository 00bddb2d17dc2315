/*
 * Tab model: a vertical LinearLayout container. NativeTabHost collects these through its add
 * override instead of rendering them, and reads each tab's title, url and params properties.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.tab;

import android.widget.LinearLayout;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;

/**
 * 选项卡对应的Native Model：NativeTabHost 读其 title(标题)、url(页面地址)、params(页面数据)
 * 
 */
public class NativeTab extends BaseContainerUIModel
{

	public NativeTab(BaseActivity context)
	{
		super(context);
		setType("emp-tab");
	}

	@Override
	public void creatUi()
	{
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		setNativeWidget(layout);
	}
}
