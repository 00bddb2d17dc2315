package com.peldelia.emp.client.core.nativemodel.mydefined.viewpager;

import android.widget.LinearLayout;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;

/**
 * 翻页容器对应的Native Model，各页横向排列
 * 
 */
public class NativeViewPager extends BaseContainerUIModel
{

	public NativeViewPager(BaseActivity context)
	{
		super(context);
		setType("emp-viewpager");
	}

	@Override
	public void creatUi()
	{
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		setNativeWidget(layout);
	}
}
