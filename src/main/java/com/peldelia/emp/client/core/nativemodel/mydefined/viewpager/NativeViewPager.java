package com.peldelia.emp.client.core.nativemodel.mydefined.viewpager;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 翻页容器对应的Native Model，各页横向排列
 * 
 */
public class NativeViewPager extends BaseContainerUIModel
{

	private LinearLayout layout;

	public NativeViewPager(BaseActivity context)
	{
		super(context);
		setType("emp-viewpager");
	}

	@Override
	public void creatUi()
	{
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		setNativeWidget(layout);
	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel childModel)
	{
		setViewGroup(layout);
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
