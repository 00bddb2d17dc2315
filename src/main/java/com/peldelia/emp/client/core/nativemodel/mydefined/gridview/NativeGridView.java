package com.peldelia.emp.client.core.nativemodel.mydefined.gridview;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 九宫格（脚本中的NativeNineGrid）对应的Native Model
 * 
 */
public class NativeGridView extends BaseContainerUIModel
{

	/**
	 * 子模型（行模版）的视图放在这里，不显示；GridView不能直接addView
	 */
	private FrameLayout templateHolder;

	public NativeGridView(BaseActivity context)
	{
		super(context);
		setType("emp-ninegrid");
	}

	@Override
	public void creatUi()
	{
		templateHolder = new FrameLayout(context);
		setNativeWidget(new GridView(context));
	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel childModel)
	{
		setViewGroup(templateHolder);
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
