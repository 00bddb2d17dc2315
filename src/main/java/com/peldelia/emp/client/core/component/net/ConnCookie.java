/*
 * Copies the cookies from an HTTP client's store into the WebView cookie manager, so pages in web
 * views send the same cookies as the native requests.
 */
package com.peldelia.emp.client.core.component.net;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * 通讯 cookie 与 webview 同步。
 */
public class ConnCookie
{
	/**
	 * Copies the store's cookies to the webviews' CookieManager under url.
	 */
	@SuppressWarnings("deprecation")
	public static void syncToWebview(Context context, CookieStore cookieStore, String url)
	{
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		List<Cookie> cookies = cookieStore.getCookies();
		for (Cookie cookie : cookies)
		{
			// Only name=value is passed, so each cookie is stored for the given url.
			cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue());
		}
		CookieSyncManager.getInstance().sync();
	}
}
