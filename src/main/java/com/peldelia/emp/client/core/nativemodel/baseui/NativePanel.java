/*
 * Models a container panel whose children sit in a LinearLayout held in the linearLayout field.
 * creatUi builds that layout through getNativeView and, depending on "overflow", wraps it in a
 * ScrollView, a HorizontalScrollView or both. The first child with position "relative" makes
 * getAbsoluteLayout move the existing children into a new inner layout inside an AbsoluteLayout.
 * createLayoutParams picks the host group for each child and records it with setViewGroup. render
 * sets orientation and alignment on linearLayout, reports the size once after the first layout,
 * and collects event names. Because almost everything dereferences linearLayout, creatUi must run
 * first.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativeui.EmpAbsoluteLayout;
import com.peldelia.emp.client.core.nativeui.EmpLinerLayout;
import com.peldelia.emp.client.core.nativeui.IMoveable;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Panel类,该类是一个容器类,里面可以容纳若干个子控件，设置布局方向
 * 
 */
public class NativePanel extends BaseContainerUIModel implements Serializable
{

	private LinearLayout linearLayout = null;
	private AbsoluteLayout absoluteLayout = null;
	private ScrollView scrollView = null;
	private HorizontalScrollView hscrollView = null;
	/**
	 * Event names collected by dealEvents; the list is passed to addEvents of the EmpLinerLayout
	 * or EmpAbsoluteLayout.
	 */
	private ArrayList<String> eventList = new ArrayList<String>();
	private void dealEvents(){
		// The "events" property is parsed as a JSON array of names. If parsing yields null,
		// nothing is added. Each call appends and the list is never cleared, so rendering again
		// adds the names a second time.
		String originEvents = getProperty("events");
		JSONArray eventArr = (JSONArray)JSONArray.parse(originEvents);
		if(eventArr == null) return ;
		for(int i = 0;i < eventArr.size();i ++){
			// For example, ["onClick","onAnimationEnd"] adds only "onClick".
			String ev = eventArr.getString(i);
			// 以onA开头的事件（如onAnimationEnd）不加入事件列表
			if(!ev.startsWith("onA"))
				eventList.add(ev);
		}
	}
	
	public NativePanel(BaseActivity context)
	{
		super(context);
		setType("emp-panel");
	}

	@Override
	public void creatUi()
	{
		// emp对overflow 属性的解释：
		// overflow : 可选取值 'y' 、'x' 或
		// 'xy'。若值为'y'，则容器超出部分将产生垂直滚动条；若值为'x'，则水平滚动；若值为'xy'，则两个方向都会产生滚动条。若不为容器指定该属性，则不出现滚动条。
		if (getNativeWidget() == null)
		{
			// Any value other than exactly "y", "x" or "xy", including null, gives a plain linear
			// layout as the native widget with no scrolling.
			String overflow = getProperty("overflow");
			// 如果未设置滚动条(或取值不是 'y'、'x'、'xy')，则使用普通的线性布局
			if (!("y".equals(overflow) || "x".equals(overflow) || "xy".equals(overflow)))
			{
				ViewGroup empLinearLayout = getNativeView();
				setNativeWidget(empLinearLayout);
				((EmpLinerLayout) empLinearLayout).addEvents(eventList);
				((EmpLinerLayout) empLinearLayout).setModelId(modelId);
			}
			else
			{
				// 添加垂直滚动条
				if ("y".equals(overflow))
				{
					scrollView = new ScrollView(context);
					// With fill viewport set, the inner layout is stretched to the scroll view's
					// size when its content is smaller, so alignment inside the panel still has
					// room to act.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					ViewGroup empLinearLayout = getNativeView();
					empLinearLayout.setLayoutParams(params);
					scrollView.addView(empLinearLayout);
					scrollView.setFillViewport(true);
					setNativeWidget(scrollView);
				}
				// 添加水平滚动条
				else if ("x".equals(overflow))
				{
					hscrollView = new HorizontalScrollView(context);
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					ViewGroup empLinearLayout = getNativeView();
					empLinearLayout.setLayoutParams(params);
					hscrollView.setFillViewport(true);
					hscrollView.addView(empLinearLayout);
					setNativeWidget(hscrollView);
				}
				// 添加水平和垂直滚动条
				else if ("xy".equals(overflow))
				{
					// The nesting is HorizontalScrollView, then ScrollView, then the linear
					// layout, and the outer horizontal view becomes the native widget.
					hscrollView = new HorizontalScrollView(context);
					scrollView = new ScrollView(context);
					FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					scrollView.setLayoutParams(params1);
					hscrollView.addView(scrollView);

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					ViewGroup empLinearLayout = getNativeView();
					empLinearLayout.setLayoutParams(params);
					scrollView.addView(empLinearLayout);
					scrollView.setFillViewport(true);
					hscrollView.setFillViewport(true);
					setNativeWidget(hscrollView);
				}
			}
		}
	}

	@Override
	public ViewGroup.LayoutParams createLayoutParams(BaseWidgetModel childModel)
	{
		ViewGroup.LayoutParams layoutParams;
		ViewGroup viewGroup;
		// 获取子模型属性值
		String position = childModel.getFinalProperty("position");
		// 若子模型position属性值为relative，调用getAbsoluteLayout给viewGroup赋值
		if ("relative".equals(position))
		{
			viewGroup = getAbsoluteLayout();
			layoutParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
		}
		else
		{
			layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			// 调用getLinearLayout给viewGroup赋值
			viewGroup = getLinearLayout();

		}
		this.setViewGroup(viewGroup);
		return layoutParams;
	}

	/*
	 * 
	 * 处理当子组件position属性值为relative的时候的逻辑
	 */

	public AbsoluteLayout getAbsoluteLayout()
	{
		// 判断当前布局absoluteLayout是否为空
		if (absoluteLayout == null)
		{
			// 创建绝对布局
			absoluteLayout = new EmpAbsoluteLayout(context,this);
			// Everything in this block runs only on the first call; later calls return the same
			// absoluteLayout.
			AbsoluteLayout.LayoutParams layoutparam = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
			// 创建线性布局对象用于包含多个组件
			LinearLayout innerLayout = new EmpLinerLayout(context,this);
			innerLayout.setLayoutParams(layoutparam);
			innerLayout.setOrientation(LinearLayout.HORIZONTAL);

			// The count is taken before the loop and index 0 is moved each time, because every
			// removal shifts the rest forward. Three children a, b, c therefore arrive in the
			// inner layout in the same order.
			int c = linearLayout.getChildCount();
			for (int i = 0; i < c; i++)
			{
				View view = linearLayout.getChildAt(0);
				linearLayout.removeViewAt(0);
				innerLayout.addView(view);
			}
			// 有滚动条时线性布局在滚动视图中：先移除再放入绝对布局(滚动视图只能有一个子控件)，控件仍为滚动视图
			ViewGroup parent = (ViewGroup) linearLayout.getParent();
			if (parent != null)
			{
				// The absolute layout takes the old layout's index and layout params, so a
				// wrapping scroll view keeps exactly one child in the same place.
				int index = parent.indexOfChild(linearLayout);
				parent.removeView(linearLayout);
				parent.addView(absoluteLayout, index, linearLayout.getLayoutParams());
			}
			// From here on, linearLayout means the inner layout inside the absolute layout. Later
			// setLayout, processAlign and createLayoutParams calls therefore act on it.
			linearLayout = innerLayout;
			linearLayout.setLayoutParams(layoutparam);
			absoluteLayout.addView(linearLayout);
			if (parent == null)
			{
				setNativeWidget(absoluteLayout);
			}
			((EmpAbsoluteLayout)absoluteLayout).addEvents(eventList);
			((EmpAbsoluteLayout)absoluteLayout).setModelId(modelId);
			// The box, border and background properties are applied again because, when no scroll
			// view wraps the panel, the native widget has just been replaced by the bare absolute
			// layout.
			processWH();
			// 设置布局的内边距
			processPadding();
			// 设置布局的外边距
			processMargin();
			// 设置布局的可见性
			setVisibility(getFinalProperty("visibility"));
			// 设置布局DISPLAY属性
			setDisplay(getFinalProperty("display"));
			// 不透明度
			setOpacity(getFinalProperty("opacity"));
			// 设置布局的事件
			setEvents(getProperty("events"));
			// 设置布局的最小高度
			setMinHeight(getFinalProperty("minHeight"));
			// 设置布局的最小宽度
			setMinWidth(getFinalProperty("minWidth"));
			// 设置布局的左边坐标
			setLeft(getFinalProperty("left"));
			// 设置布局的上坐标
			setTop(getFinalProperty("top"));
			setWeight(getFinalProperty("weight"));

			// 处理边框和背景
			setBorderWidth(getFinalProperty("borderWidth"));
			setBorderColor(getFinalProperty("borderColor"));
			setCornerRadius(getFinalProperty("cornerRadius"));
			setBackgroundColor(getFinalProperty("backgroundColor"));
			setBackground();
			processBorder();
		}
		return absoluteLayout;
	}

	public HorizontalScrollView getHscrollView()
	{
		return hscrollView;
	}

	/**
	 * 获取包含该组件下，所有子组件的包含属性的布局类
	 *
	 * @return 布局类
	 */
	public LinearLayout getLinearLayout()
	{
		return linearLayout;
	}

	public ViewGroup getNativeView()
	{
		LinearLayout empLinearLayout = new EmpLinerLayout(context,this);
		// Each call creates a new horizontal layout and replaces the linearLayout field, so this
		// must be used only while building the widget.
		empLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		empLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.linearLayout = empLinearLayout;
		return empLinearLayout;

	}

	public ScrollView getScrollView()
	{
		return scrollView;
	}

	@Override
	public String getValue()
	{
		return super.getValue();
	}

	/**
	 * 移动布局到制定的位置
	 * @param params
	 */
	public void moveTo(String params)
	{
		JSONObject obj = JSONObject.parseObject(params);
		String x = obj.getString("x");
		String y = obj.getString("y");
		// The JSON carries "x", "y" and "during". A missing "during" reads as 0, and coordinates
		// go through Tools.dip2px. The native widget must implement IMoveable, or the cast throws
		// ClassCastException.
		int duration = obj.getIntValue("during");
		// 移动的逻辑
		((IMoveable)getNativeWidget()).moveTo(Tools.dip2px(context, x),Tools.dip2px(context, y), duration);
	}

	/**
	 * 移动布局的x坐标到制定的位置
	 * @param params
	 */
	public void moveToX(String params)
	{
		JSONObject obj = JSONObject.parseObject(params);
		String x = obj.getString("x");
		int duration = obj.getIntValue("during");
		// 移动的逻辑
		((IMoveable)getNativeWidget()).moveToX(Tools.dip2px(context, x), duration);
	}

	/**
	 * 移动布局的Y坐标到制定的位置
	 * @param params
	 */
	public void moveToY(String params)
	{
		JSONObject obj = JSONObject.parseObject(params);
		String y = obj.getString("y");
		int duration = obj.getIntValue("during");
		// 移动的逻辑
		((IMoveable)getNativeWidget()).moveToY(Tools.dip2px(context, y),duration);
	}

	/**
	 * 处理对齐方式，来自hAlign和vAlign属性
	 */
	public void processAlign()
	{
		// The defaults are LEFT and TOP, unlike the label's LEFT and CENTER_VERTICAL. The gravity
		// applies to the inner layout, so it positions the children. For example, "center" with
		// "middle" gives CENTER_HORIZONTAL | CENTER_VERTICAL.
		int hGravity = Gravity.LEFT;
		int vGravity = Gravity.TOP;

		String hAlign = getFinalProperty("hAlign");
		if (hAlign != null)
		{
			if ("center".equals(hAlign))
			{
				hGravity = Gravity.CENTER_HORIZONTAL;// 设置文本对齐方式
			}
		}
		if ("left".equals(hAlign))
		{
			hGravity = Gravity.LEFT;
		}
		if ("right".equals(hAlign))
		{
			hGravity = Gravity.RIGHT;
		}

		String vAlign = getFinalProperty("vAlign");
		if (vAlign != null)
		{
			if ("middle".equals(vAlign))
			{
				vGravity = Gravity.CENTER_VERTICAL;
			}
		}
		if ("bottom".equals(vAlign))
		{
			vGravity = Gravity.BOTTOM;
		}
		if ("top".equals(vAlign))
		{
			vGravity = Gravity.TOP;
		}

		linearLayout.setGravity(hGravity | vGravity);

	}

	@Override
	public void render()
	{
		super.render();
		// 设置布局中子控件排列的方式
		setLayout(getFinalProperty("layout"));

		// This must follow setLayout, because setLayout resets gravity to LEFT or TOP and would
		// otherwise overwrite the alignment.
		processAlign();
		// The listener is attached to the native widget, which is the outer scroll view when one
		// exists.
		getNativeWidget().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout()
			{

				// 只在渲染后的第一次布局时通知
				getNativeWidget().getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// The callback name is the model id followed by "afterRender" and carries the
				// measured width and height.
				EventManager.callBack(context, getModelId()+ "afterRender", getWidth(), getHeight());

			}
		});
		dealEvents();

	}

	public void setAbsoluteLayout(AbsoluteLayout absoluteLayout)
	{
		this.absoluteLayout = absoluteLayout;
	}

	/**
	 * 设置布局的水平排列方式
	 * @param hAlign
	 */
	public void setHAlign(String hAlign)
	{
		if (hAlign != null)
		{
			if ("center".equals(hAlign))
			{
				// Each setGravity call replaces the whole gravity, so setting the horizontal part
				// drops any earlier vertical part. textAlign "center" together with verticalAlign
				// "middle" overrides both with CENTER.
				linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			if ("left".equals(hAlign))
			{
				linearLayout.setGravity(Gravity.LEFT);
			}
			if ("right".equals(hAlign))
			{
				linearLayout.setGravity(Gravity.RIGHT);

			}

			String textAlign = getFinalProperty("textAlign");
			String verticalAlign = getFinalProperty("verticalAlign");
			if ("center".equals(textAlign) && "middle".equals(verticalAlign))
			{
				linearLayout.setGravity(Gravity.CENTER);
			}
			setProperty("hAlign", hAlign);
		}
	}

	public void setHscrollView(HorizontalScrollView hscrollView)
	{
		this.hscrollView = hscrollView;
	}

	/**
	 * 设置布局控件的显示方向
	 * @param layout
	 */
	public void setLayout(String layout)
	{
		if (layout == null)
		{
			// A null layout only stores "HBox" without touching the orientation, which
			// getNativeView already set to horizontal. Values other than "HBox" and "VBox" are
			// stored but change nothing.
			setProperty("layout", "HBox");
		}
		else
		{
			if ("HBox".equals(layout))
			{
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.LEFT);

			}
			if ("VBox".equals(layout))
			{
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.setGravity(Gravity.TOP);
			}
			setProperty("layout", layout);
		}
	}

	public void setLinearLayout(LinearLayout linearLayout)
	{
		this.linearLayout = linearLayout;
	}

	public void setScrollView(ScrollView scrollView)
	{
		this.scrollView = scrollView;
	}

	/**
	 * 设置布局的垂直排列方式
	 * @param vAlign
	 */
	public void setVAlign(String vAlign)
	{
		if (vAlign != null)
		{
			if ("middle".equals(vAlign))
			{
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			}
			if ("bottom".equals(vAlign))
			{
				linearLayout.setGravity(Gravity.BOTTOM);
			}
			if ("top".equals(vAlign))
			{
				linearLayout.setGravity(Gravity.TOP);
			}

			String textAlign = getFinalProperty("textAlign");
			String verticalAlign = getFinalProperty("verticalAlign");
			if ("center".equals(textAlign) && "middle".equals(verticalAlign))
			{
				linearLayout.setGravity(Gravity.CENTER);
			}
			setProperty("vAlign", vAlign);
		}
	}

	@Override
	public void setValue(String value)
	{
		super.setValue(value);
		// The value is also stored as the "value" property after the base class handles it.
		setProperty("value", value);

	}
}
