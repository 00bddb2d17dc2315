package com.peldelia.emp.client.core.nativemodel.baseui;

import android.webkit.WebView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 网页控件对应的Native Model
 * 
 */
public class NativeWebView extends BaseWidgetModel
{

	public NativeWebView(BaseActivity context)
	{
		super(context);
		setType("emp-webview");
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new WebView(context));
	}
}
