/*
 * Models a text label backed by a TextView. creatUi builds the view and registers it with
 * setNativeWidget. render then reads the label's properties and applies them to that view in a
 * fixed order, and most setters write the applied value back with setProperty. Every setter casts
 * getNativeWidget() to TextView, so creatUi must run before render or any setter.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;

/**
 * 标签对象对应的Native Model
 * 
 */
public class NativeLabel extends BaseWidgetModel implements Serializable
{

	private static final long serialVersionUID = -431378169482014379L;

	/**
	 * 设置控件的默认对齐方式
	 */
	public int default_hAlign = Gravity.LEFT;
	/**
	 * processAlign falls back to these two defaults when hAlign or vAlign is missing or
	 * unrecognized. Because they are public and non-final, they can be changed before render.
	 */
	public int default_vAlign = Gravity.CENTER_VERTICAL;

	public NativeLabel(BaseActivity context)
	{
		super(context);
		setType("emp-label");
	}

	@Override
	public void creatUi()
	{
		TextView tv = new TextView(context);

		// 设置超长的内容省略显示
		tv.setEllipsize(TextUtils.TruncateAt.END);
		setNativeWidget(tv);
	}

	@Override
	public String getValue()
	{
		// The value is read live from the view's text rather than from a stored property.
		return ((TextView) getNativeWidget()).getText().toString();
	}

	/**
	 * 处理对齐方式，来自hAlign和vAlign属性
	 */
	public void processAlign()
	{
		// Each axis starts at its default, and each recognized keyword overrides only that axis;
		// the two are combined with bitwise OR. Comparing against a literal with equals is
		// null-safe, so a missing property keeps the default. For example, hAlign "right" with no
		// vAlign gives RIGHT | CENTER_VERTICAL.
		int hGravity = this.default_hAlign;
		int vGravity = this.default_vAlign;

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
		((TextView) getNativeWidget()).setGravity(hGravity | vGravity);
	}

	@Override
	public void render()
	{
		super.render();
		// 会影响对齐的属性为maxWidth，需要在处理对齐前设置
		setMaxWidth(getProperty("maxWidth"));
		processAlign();
		// fontBold is applied before fontWeight, so a fontWeight value turns fake bold back on
		// even when fontBold is "false".
		setFontSize(getFinalProperty("fontSize"));
		setColor(getFinalProperty("color"));
		setFontBold(getFinalProperty("fontBold"));
		setFontWeight(getFinalProperty("fontWeight"));
		setDisabled(getFinalProperty("disabled"));
		setReadonly(getFinalProperty("readonly"));
		setFontFamily(getFinalProperty("fontFamily"));
		setSingleLine(getFinalProperty("singleLine"));

		// 单独处理
		setValue(getProperty("value"));

	}

	/**
	 * 设置字体颜色
	 * @param color
	 */
	public void setColor(String color)
	{
		if (color != null)
		{
			((TextView) getNativeWidget()).setTextColor(Color.parseColor(color));
			setProperty("color", color);
		}
	}

	/**
	 * 设置是否禁用
	 * @param disabled
	 */
	public void setDisabled(String disabled)
	{
		if (disabled != null)
		{
			// Only EditText and Button widgets are affected. Any other TextView, including the one
			// creatUi creates, is left unchanged. The false branch restores focus for EditText
			// only.
			if ("true".equals(disabled))
			{
				View widget = getNativeWidget();
				if (widget instanceof EditText)
				{
					widget.setFocusable(false);
					widget.setFocusableInTouchMode(false);
				}
				else if (widget instanceof Button)
				{
					widget.setClickable(false);
				}
			}
			else
			{
				View widget = getNativeWidget();
				if (widget instanceof EditText)
				{
					widget.setFocusable(true);
					widget.setFocusableInTouchMode(true);
				}
			}
		}
	}

	/**
	 * 设置字体是否加粗
	 * @param fontBold
	 */
	public void setFontBold(String fontBold)
	{
		if (fontBold != null)
		{
			if ("true".equals(fontBold))
			{
				((TextView) getNativeWidget()).getPaint().setFakeBoldText(true);
				((TextView) getNativeWidget()).setText(getValue());
			}
			if ("false".equals(fontBold))
			{
				((TextView) getNativeWidget()).getPaint().setFakeBoldText(false);
			}
			// Any non-null value is stored, even one that is neither "true" nor "false" and
			// changed nothing.
			setProperty("fontBold", fontBold);
		}
	}

	/**
	 * 设置字体
	 * @param fontFamily
	 */
	public void setFontFamily(String fontFamily)
	{
		if (fontFamily != null)
		{
			// Names are matched case-insensitively. An unknown family leaves the typeface as it
			// was but is still stored.
			if ("serif".equalsIgnoreCase(fontFamily))
			{
				((TextView) getNativeWidget()).setTypeface(Typeface.SERIF);
			}
			if ("sans-serif".equalsIgnoreCase(fontFamily))
			{
				((TextView) getNativeWidget()).setTypeface(Typeface.SANS_SERIF);
			}
			if ("Monospace".equalsIgnoreCase(fontFamily))
			{
				((TextView) getNativeWidget()).setTypeface(Typeface.MONOSPACE);
			}
			setProperty("fontFamily", fontFamily);
		}
	}

	/**
	 * 设置字体大小
	 * @param fontSize
	 */
	public void setFontSize(String fontSize)
	{
		if (fontSize != null)
		{
			((TextView) getNativeWidget()).setTextSize(TypedValue.COMPLEX_UNIT_SP, Tools.adapterSP(Integer.parseInt(fontSize)));
			setProperty("fontSize", fontSize);
		}
	}

	/**
	 * 设置字体的加粗程度
	 * @param fontWeight
	 */
	public void setFontWeight(String fontWeight)
	{
		if (fontWeight != null)
		{
			TextPaint paint = ((TextView) getNativeWidget()).getPaint();
			// Weight is simulated by stroking the glyph outlines with a width taken from the
			// value, so "2" gives a 2-pixel stroke on top of fake bold. The text is then reset to
			// force a redraw.
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setFakeBoldText(true);
			paint.setStrokeWidth(Float.parseFloat(fontWeight));
			((TextView) getNativeWidget()).setText(getValue());
			setProperty("fontWeight", fontWeight);
		}
	}

	/**
	 * 设置最大宽度
	 * @param maxWidth
	 */
	public void setMaxWidth(String maxWidth)
	{
		if (null != maxWidth)
		{
			// Only "100%" is rewritten, to "-1", before Tools.dip2px; other values pass through
			// unchanged. The width is not stored back as a property.
			String maxWidthNum = "100%".equals(maxWidth) ? "-1" : maxWidth;
			((TextView) getNativeWidget()).setMaxWidth(Tools.dip2px(context, maxWidthNum));
		}
	}

	/**
	 * 设置是否只读
	 * @param readonly
	 */
	public void setReadonly(String readonly)
	{
		if (readonly != null)
		{
			// readonly has exactly the same effect as disabled but is stored under its own
			// property name.
			setDisabled(readonly);
			setProperty("readonly", readonly);
		}
	}

	/**
	 * 设置文本标签是否单行显示
	 * @param singleLine
	 */
	public void setSingleLine(String singleLine)
	{
		// Values other than "true" and "false" do nothing, and this setting is not stored back as
		// a property.
		if (!Tools.isStrEmpty(singleLine))
		{
			if ("true".equals(singleLine))
			{
				((TextView) getNativeWidget()).setSingleLine();
			}
			if ("false".equals(singleLine))
			{
				((TextView) getNativeWidget()).setSingleLine(false);
			}
		}
	}

	/**
	 * 设置标签文字的值
	 * @param value
	 */
	public void setText(String value)
	{
		((TextView) getNativeWidget()).setText(value);
	}

	@Override
	public void setValue(String value)
	{
		// Null values and unchanged text are skipped, so super.setValue runs only on a real change
		// of the displayed text.
		if (null != value && !value.equals(getValue()))
		{
			setText(value);
			super.setValue(value);
		}
	}
}
