package com.peldelia.emp.client.core.nativemodel.mydefined.tabhost;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 选项卡容器对应的Native Model
 * 
 */
public class NativeTabHost extends BaseContainerUIModel
{

	private LinearLayout layout;

	public NativeTabHost(BaseActivity context)
	{
		super(context);
		setType("emp-tabhost");
	}

	@Override
	public void creatUi()
	{
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		setNativeWidget(layout);
	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel childModel)
	{
		setViewGroup(layout);
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
