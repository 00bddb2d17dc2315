/*
 * Button model built on the label model. It creates an Android Button and sets the default
 * horizontal alignment to centre. Once a pressed or focused image is given, its background becomes
 * a state-dependent image set; otherwise the base model's plain background image is used.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.view.Gravity;
import android.widget.Button;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.Tools;

/**
 * 按钮对象对应的Native Model，文字属性同标签；点击回调 onClick
 * 
 */
public class NativeButton extends NativeLabel
{

	public NativeButton(BaseActivity context)
	{
		super(context);
		setType("emp-button");
		default_hAlign = Gravity.CENTER_HORIZONTAL;
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new Button(context));
	}

	/**
	 * 背景图片；给出按下(pressedImage)或获得焦点(focusedImage)的图片时按状态显示
	 */
	@Override
	public void setBackground()
	{
		String pressed = getFinalProperty("pressedImage");
		String focused = getFinalProperty("focusedImage");
		if (Tools.isStrEmpty(pressed) && Tools.isStrEmpty(focused))
		{
			super.setBackground();
		}
		else
		{
			// The normal image is passed even when empty, together with whichever state images
			// exist.
			ImageUtil.getIImageCache().setViewsBackGround(getNativeWidget(), getFinalProperty("backgroundImage"), pressed,
					focused);
		}
	}
}
