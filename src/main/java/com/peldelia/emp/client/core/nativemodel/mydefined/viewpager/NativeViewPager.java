/*
 * Pager model built on a ViewFlipper: only one child is visible at a time, and every child fills
 * the whole flipper. Horizontal flings and setValue both change the page through setValue, so
 * every page change calls back modelId + "onChange" with the index actually shown. getValue reads
 * the index from the flipper, not from a stored value.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.viewpager;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 翻页容器对应的Native Model：每次显示一个子页面，左右滑动或 setValue(序号) 换页，并回调 onChange(序号)
 * （框架中没有ViewPager，用ViewFlipper加手势）
 */
public class NativeViewPager extends BaseContainerUIModel
{

	/**
	 * Set in creatUi; the gesture listener, createLayoutParams, getValue and setValue all depend
	 * on it, so creatUi must run before any of them.
	 */
	private ViewFlipper flipper;

	public NativeViewPager(BaseActivity context)
	{
		super(context);
		setType("emp-viewpager");
	}

	@Override
	public void creatUi()
	{
		final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				// 向左滑到下一页，向右滑到上一页
				int index = flipper.getDisplayedChild() + (velocityX < 0 ? 1 : -1);
				// A fling counts only when it is more horizontal than vertical and the target page
				// exists. For example, a right fling on page 0 gives index -1, returns false and
				// leaves the page unchanged.
				if (Math.abs(velocityX) > Math.abs(velocityY) && index >= 0 && index < flipper.getChildCount())
				{
					setValue(index + "");
					return true;
				}
				return false;
			}
		});
		flipper = new ViewFlipper(context)
		{
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev)
			{
				// The detector sees every event before the children do, so a swipe that starts
				// over a child view still changes the page. Returning true always claims the whole
				// gesture for this view.
				detector.onTouchEvent(ev);
				super.dispatchTouchEvent(ev);
				return true;
			}
		};
		setNativeWidget(flipper);
	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel childModel)
	{
		// Sets the flipper as the group that receives children; each child is then given
		// MATCH_PARENT in both directions.
		setViewGroup(flipper);
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public String getValue()
	{
		return flipper.getDisplayedChild() + "";
	}

	/**
	 * 显示第 value 页
	 */
	@Override
	public void setValue(String value)
	{
		super.setValue(value);
		// parseInt throws NumberFormatException on text that is not a number. setDisplayedChild
		// wraps indexes outside the range: with 3 pages, "5" shows page 0 and "-1" shows page 2.
		flipper.setDisplayedChild(Integer.parseInt(value));
		// Reports the index actually shown after wrapping, so setValue("5") with 3 pages reports
		// 0.
		EventManager.callBack(context, modelId + "onChange", flipper.getDisplayedChild());
	}
}
