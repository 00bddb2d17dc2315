/*
 * Image model backed by a NetworkImageView. After the common render it re-applies its own value.
 * That hands the address to the image cache with the nofound drawable as fallback, then stores it.
 * A null value loads nothing.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import com.android.volley.toolbox.NetworkImageView;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.demo.R;

/**
 * 图片对象对应的Native Model：value 为图片地址(应用资源路径、sd://、file:// 或 http://)，
 * 由图片缓存加载，读取失败时显示 nofound
 * 
 */
public class NativeImage extends BaseWidgetModel
{

	public NativeImage(BaseActivity context)
	{
		super(context);
		setType("emp-image");
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new NetworkImageView(context));
	}

	@Override
	public void render()
	{
		super.render();
		setValue(getValue());
	}

	@Override
	public void setValue(String value)
	{
		if (value != null)
		{
			ImageUtil.getIImageCache().loadImage((NetworkImageView) getNativeWidget(), value, R.drawable.nofound);
			super.setValue(value);
		}
	}
}
