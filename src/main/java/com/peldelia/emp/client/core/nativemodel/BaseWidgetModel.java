/*
 * Base for models that have a view. render calls creatUi so that the subclass creates the view,
 * then applies the stored layout params and the common properties, read through getFinalProperty,
 * in a fixed order. Sizes, edges, offsets and border values are dp amounts converted by
 * Tools.dip2px, and width and height also accept "100%" and "auto". Background colour, border and
 * corner radius are kept in fields and drawn together by processBorder, which every one of their
 * setters reruns, so changing one part keeps the others. A background image takes precedence over
 * that drawable.
 */
package com.peldelia.emp.client.core.nativemodel;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.interf.INativeUIModel;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 有界面的原生模型：子类在 creatUi 中创建控件，render 设置通用属性
 * (宽高、内外边距、可见性、透明度、事件、边框与背景)
 */
@SuppressWarnings("deprecation")
public class BaseWidgetModel extends WidgetModel implements INativeUIModel
{
	/**
	 * Created by the subclass in creatUi and null until render, so the property setters below must
	 * not run before then.
	 */
	private View nativeWidget;
	/**
	 * Kept so that params given before the view exists can be applied once creatUi has made it.
	 */
	private ViewGroup.LayoutParams layoutParams;
	private String type;
	private String tag;
	private HashMap<String, BaseWidgetModel> tagViews = new HashMap<String, BaseWidgetModel>();
	private HashMap<String, ArrayList<BaseWidgetModel>> adapterTagViews = new HashMap<String, ArrayList<BaseWidgetModel>>();
	private View.OnClickListener onClickListener;
	private View.OnLongClickListener onLongClickListener;
	private int borderWidth = 0;
	private int borderColor = Color.TRANSPARENT;
	private float cornerRadius = 0;
	/**
	 * Null means no colour was given. processBorder then paints transparent, or draws nothing at
	 * all when the border width and radius are also zero.
	 */
	private Integer backgroundColor = null;

	public BaseWidgetModel(BaseActivity context)
	{
		this.context = context;
	}

	/** 创建原生控件，由子类实现 */
	public void creatUi()
	{
	}

	public String getValue()
	{
		// Reads the stored property. The date, radio group and spinner models override this to
		// read their view instead.
		return getProperty("value");
	}

	public void setValue(String value)
	{
		setProperty("value", value);
	}

	@Override
	public void render()
	{
		// Must come first, because every later step dereferences nativeWidget.
		creatUi();
		if (layoutParams != null)
		{
			nativeWidget.setLayoutParams(layoutParams);
		}
		processWH();
		processPadding();
		processMargin();
		setVisibility(getFinalProperty("visibility"));
		setDisplay(getFinalProperty("display"));
		setOpacity(getFinalProperty("opacity"));
		// Read with getProperty rather than getFinalProperty, so an override of getFinalProperty
		// does not affect events.
		setEvents(getProperty("events"));
		setMinHeight(getFinalProperty("minHeight"));
		setMinWidth(getFinalProperty("minWidth"));
		setLeft(getFinalProperty("left"));
		setTop(getFinalProperty("top"));
		setWeight(getFinalProperty("weight"));
		setBorderWidth(getFinalProperty("borderWidth"));
		setBorderColor(getFinalProperty("borderColor"));
		setCornerRadius(getFinalProperty("cornerRadius"));
		setBackgroundColor(getFinalProperty("backgroundColor"));
		// Runs before the final processBorder, which then sees the image and leaves it in place.
		setBackground();
		processBorder();
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * 属性的最终取值：控件自身的属性
	 */
	public String getFinalProperty(String name)
	{
		return getProperty(name);
	}

	@Override
	public View getNativeWidget()
	{
		return nativeWidget;
	}

	public void setNativeWidget(View nativeWidget)
	{
		this.nativeWidget = nativeWidget;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams layoutParams)
	{
		this.layoutParams = layoutParams;
		// Before creatUi this only stores the params for render; after creatUi it also applies
		// them at once.
		if (nativeWidget != null)
		{
			nativeWidget.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 尺寸：数值按 dp 换算，"100%" 为充满，"auto" 为自适应
	 */
	private int toSize(String value)
	{
		if ("100%".equals(value))
		{
			return ViewGroup.LayoutParams.MATCH_PARENT;
		}
		if ("auto".equals(value))
		{
			return ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		return Tools.dip2px(context, value);
	}

	/**
	 * 四边的值：一个值用于四边，四个值依次为上、右、下、左
	 */
	private int[] toEdges(String value)
	{
		// Splits on runs of spaces or commas, so "1, 2 ,3 ,4" still yields four parts.
		String[] parts = value.trim().split("[ ,]+");
		int[] edges = new int[4];
		for (int i = 0; i < 4; i++)
		{
			// Exactly four parts map to top, right, bottom and left. Any other count uses only the
			// first part, so "4 8" gives 4 on every side.
			edges[i] = Tools.dip2px(context, parts[parts.length == 4 ? i : 0]);
		}
		return edges;
	}

	public void processWH()
	{
		ViewGroup.LayoutParams params = nativeWidget.getLayoutParams();
		// Without layout params, width and height are skipped entirely.
		if (params == null)
		{
			return;
		}
		String width = getFinalProperty("width");
		String height = getFinalProperty("height");
		if (!Tools.isStrEmpty(width))
		{
			params.width = toSize(width);
		}
		if (!Tools.isStrEmpty(height))
		{
			params.height = toSize(height);
		}
		nativeWidget.setLayoutParams(params);
	}

	public void processPadding()
	{
		String padding = getFinalProperty("padding");
		if (!Tools.isStrEmpty(padding))
		{
			int[] e = toEdges(padding);
			// setPadding takes left, top, right, bottom, while the edges come as top, right,
			// bottom, left, hence the reordering.
			nativeWidget.setPadding(e[3], e[0], e[1], e[2]);
		}
	}

	public void processMargin()
	{
		String margin = getFinalProperty("margin");
		if (!Tools.isStrEmpty(margin) && nativeWidget.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
		{
			// Uses the same reordering as padding. A margin applies only when the params support
			// margins, such as the MarginLayoutParams that containers create.
			int[] e = toEdges(margin);
			((ViewGroup.MarginLayoutParams) nativeWidget.getLayoutParams()).setMargins(e[3], e[0], e[1], e[2]);
		}
	}

	public void setVisibility(String visibility)
	{
		// Values other than "hidden" and "visible" leave visibility as it is.
		if ("hidden".equals(visibility))
		{
			nativeWidget.setVisibility(View.INVISIBLE);
		}
		else if ("visible".equals(visibility))
		{
			nativeWidget.setVisibility(View.VISIBLE);
		}
	}

	public void setDisplay(String display)
	{
		// Runs after setVisibility in render, so any non-null display wins. "none" gives GONE and
		// anything else gives VISIBLE, even when visibility was "hidden".
		if (display != null)
		{
			nativeWidget.setVisibility("none".equals(display) ? View.GONE : View.VISIBLE);
		}
	}

	public void setOpacity(String opacity)
	{
		if (!Tools.isStrEmpty(opacity))
		{
			nativeWidget.setAlpha(Float.parseFloat(opacity));
		}
	}

	/**
	 * 事件：点击回调页面的 modelId + "onClick"(面板的手势由面板布局在触摸时记入 EventManager.eventMaps)
	 */
	public void setEvents(String events)
	{
		// events is a JSON array of event names. Only "onClick" attaches a listener here, and
		// other names are ignored.
		JSONArray names = (JSONArray) JSONArray.parse(events);
		if (names == null)
		{
			return;
		}
		for (int i = 0; i < names.size(); i++)
		{
			String name = names.getString(i);
			if ("onClick".equals(name))
			{
				nativeWidget.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The key is modelId with "onClick" appended, so model "m1" fires
						// "m1onClick" with an empty argument array.
						EventManager.callBack(context, modelId + "onClick", "[]");
					}
				});
			}
		}
	}

	public void setMinHeight(String minHeight)
	{
		if (!Tools.isStrEmpty(minHeight))
		{
			nativeWidget.setMinimumHeight(Tools.dip2px(context, minHeight));
		}
	}

	public void setMinWidth(String minWidth)
	{
		if (!Tools.isStrEmpty(minWidth))
		{
			nativeWidget.setMinimumWidth(Tools.dip2px(context, minWidth));
		}
	}

	public void setLeft(String left)
	{
		// left and top only take effect under AbsoluteLayout params, and are ignored in any other
		// layout.
		if (!Tools.isStrEmpty(left) && nativeWidget.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
		{
			((AbsoluteLayout.LayoutParams) nativeWidget.getLayoutParams()).x = Tools.dip2px(context, left);
		}
	}

	public void setTop(String top)
	{
		if (!Tools.isStrEmpty(top) && nativeWidget.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)
		{
			((AbsoluteLayout.LayoutParams) nativeWidget.getLayoutParams()).y = Tools.dip2px(context, top);
		}
	}

	public void setWeight(String weight)
	{
		if (!Tools.isStrEmpty(weight) && nativeWidget.getLayoutParams() instanceof LinearLayout.LayoutParams)
		{
			((LinearLayout.LayoutParams) nativeWidget.getLayoutParams()).weight = Float.parseFloat(weight);
		}
	}

	public void setBorderWidth(String width)
	{
		if (!Tools.isStrEmpty(width))
		{
			borderWidth = Tools.dip2px(context, width);
			processBorder();
		}
	}

	public void setBorderColor(String color)
	{
		if (!Tools.isStrEmpty(color))
		{
			// Accepts what Color.parseColor accepts, such as "#FF0000"; other text throws
			// IllegalArgumentException.
			borderColor = Color.parseColor(color);
			processBorder();
		}
	}

	public void setCornerRadius(String radius)
	{
		if (!Tools.isStrEmpty(radius))
		{
			cornerRadius = Tools.dip2px(context, radius);
			processBorder();
		}
	}

	public void setBackgroundColor(String color)
	{
		if (!Tools.isStrEmpty(color))
		{
			backgroundColor = Color.parseColor(color);
			processBorder();
		}
	}

	/**
	 * 背景图片(backgroundImage 属性)
	 */
	public void setBackground()
	{
		String image = getFinalProperty("backgroundImage");
		if (!Tools.isStrEmpty(image))
		{
			ImageUtil.getIImageCache().setViewsBackGround(nativeWidget, image);
		}
	}

	/**
	 * 背景色、边框与圆角画成一个背景；有背景图片时不画。渲染时与页面调用以上设置方法时都会重画
	 */
	public void processBorder()
	{
		// Example: with no colour, border width 0 and radius 0, nothing is drawn and the current
		// background stays. Radius 8 alone draws a transparent rounded shape with a zero-width
		// stroke.
		if (!Tools.isStrEmpty(getFinalProperty("backgroundImage"))
				|| (backgroundColor == null && borderWidth == 0 && cornerRadius == 0))
		{
			return;
		}
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(backgroundColor == null ? Color.TRANSPARENT : backgroundColor);
		drawable.setStroke(borderWidth, borderColor);
		drawable.setCornerRadius(cornerRadius);
		nativeWidget.setBackgroundDrawable(drawable);
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public HashMap<String, BaseWidgetModel> getTagViews()
	{
		return tagViews;
	}

	public void setTagViews(HashMap<String, BaseWidgetModel> tagViews)
	{
		this.tagViews = tagViews;
	}

	public HashMap<String, ArrayList<BaseWidgetModel>> getAdapterTagViews()
	{
		return adapterTagViews;
	}

	public void setAdapterTagViews(HashMap<String, ArrayList<BaseWidgetModel>> adapterTagViews)
	{
		this.adapterTagViews = adapterTagViews;
	}

	/**
	 * 本控件的标签为 tag 时返回本控件
	 */
	public BaseWidgetModel findModelByTag(String tag)
	{
		// tag must be non-null because it is the receiver of equals. A model without a tag never
		// matches.
		return tag.equals(this.tag) ? this : null;
	}

	public View.OnClickListener getOnClickListener()
	{
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener)
	{
		this.onClickListener = onClickListener;
	}

	public View.OnLongClickListener getOnLongClickListener()
	{
		return onLongClickListener;
	}

	public void setOnLongClickListener(View.OnLongClickListener onLongClickListener)
	{
		this.onLongClickListener = onLongClickListener;
	}

	public int getWidth()
	{
		return nativeWidget.getWidth();
	}

	public int getHeight()
	{
		return nativeWidget.getHeight();
	}
}
