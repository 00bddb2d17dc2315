package com.peldelia.emp.client.core.nativemodel.mydefined.listview;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 列表对应的Native Model
 * 
 */
public class NativeListView extends BaseContainerUIModel
{

	/**
	 * 子模型（行模版）的视图放在这里，不显示；ListView不能直接addView
	 */
	private FrameLayout templateHolder;

	public NativeListView(BaseActivity context)
	{
		super(context);
		setType("emp-listview");
	}

	@Override
	public void creatUi()
	{
		templateHolder = new FrameLayout(context);
		setNativeWidget(new ListView(context));
	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel childModel)
	{
		setViewGroup(templateHolder);
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
