package com.peldelia.emp.client.core.nativemodel.baseui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.manager.ResourceManager;

/**
 * 网页控件对应的Native Model：加载 value(网址，或应用 src 中的网页：/a.html、local://a.html)。
 * 通讯的 cookie 由 ConnCookie.syncToWebview 交给 webview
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
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本控件中打开
		webView.setWebViewClient(new WebViewClient());
		setNativeWidget(webView);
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
			String url = value.startsWith("http") ? value : ResourceManager.getResourcePathFromSrcForWebview(value);
			((WebView) getNativeWidget()).loadUrl(url.startsWith("/") ? "file://" + url : url);
			// Stores the value as given, so getValue returns the page's own text rather than the
			// resolved URL.
			super.setValue(value);
		}
	}
}
