/*
 * Renders its own widget first. Then, for each child in insertion order, it takes layout params
 * from createLayoutParams, renders the child and adds the child's view to the chosen ViewGroup.
 * Tag lookup checks this model, then its children depth-first.
 */
package com.peldelia.emp.client.core.nativemodel;

import android.view.ViewGroup;

import com.peldelia.emp.client.core.BaseActivity;

import java.util.ArrayList;

/**
 * 容器模型：渲染时渲染每个子模型，并放入 createLayoutParams 选定的布局
 */
public class BaseContainerUIModel extends BaseWidgetModel
{
	private ArrayList<BaseWidgetModel> children = new ArrayList<BaseWidgetModel>();
	private ViewGroup viewGroup;

	public BaseContainerUIModel(BaseActivity context)
	{
		super(context);
	}

	public void add(BaseWidgetModel child)
	{
		children.add(child);
	}

	/**
	 * 子模型的布局参数；子类在此用 setViewGroup 选定放子控件的布局
	 */
	public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel childModel)
	{
		// By default, children go straight into this container's own widget, which must be a
		// ViewGroup once super.render has created it.
		setViewGroup((ViewGroup) getNativeWidget());
		return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void setViewGroup(ViewGroup viewGroup)
	{
		this.viewGroup = viewGroup;
	}

	@Override
	public void render()
	{
		super.render();
		for (BaseWidgetModel child : children)
		{
			child.setLayoutParams(createLayoutParams(child));
			child.render();
			// Relies on createLayoutParams, called just above, having chosen viewGroup.
			viewGroup.addView(child.getNativeWidget());
		}
	}

	@Override
	public BaseWidgetModel findModelByTag(String tag)
	{
		BaseWidgetModel found = super.findModelByTag(tag);
		// Stops at the first match, so among duplicate tags the earliest in child order wins.
		for (int i = 0; found == null && i < children.size(); i++)
		{
			found = children.get(i).findModelByTag(tag);
		}
		return found;
	}
}
