/*
 * Keeps static client state shared across pages: the App object, the appId currently shown, a
 * Handler for page refresh, and per-appId skin and density codes. setCurrentSkinId stores the skin
 * under the current appId, so setCurrentAppId must run before it.
 */
package com.peldelia.emp.client.manager;

import android.os.Handler;

import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.Constants;

import java.util.HashMap;

/**
 * 当前应用：Application、运行中的 appId、各应用的皮肤与适配的屏幕密度
 */
public class AppManager
{
	private static App app;
	private static String currentAppId;
	private static Handler handel;
	private static HashMap<String, String> skins = new HashMap<String, String>();
	private static HashMap<String, String> dpis = new HashMap<String, String>();

	public static App getApp()
	{
		return app;
	}

	public static void setApp(App app)
	{
		AppManager.app = app;
	}

	public static String getCurrentAppId()
	{
		return currentAppId;
	}

	public static void setCurrentAppId(String appId)
	{
		currentAppId = appId;
	}

	/**
	 * 按屏幕密度适配应用：未设皮肤的应用使用 default 皮肤
	 */
	public static void adapte(String appId)
	{
		// An existing skin is kept, so calling adapte again does not undo setCurrentSkinId.
		if (!skins.containsKey(appId))
		{
			skins.put(appId, "default");
		}
		// The density code is stored as text and is rewritten on every call.
		dpis.put(appId, Constants.DPI_CODE + "");
	}

	public static void setCurrentSkinId(String skinId)
	{
		skins.put(currentAppId, skinId);
	}

	public static String getAdapteSkin(String appId)
	{
		String skin = skins.get(appId);
		return skin == null ? "default" : skin;
	}

	public static String getAdapteDpi(String appId)
	{
		// Null for an appId that was never passed to adapte.
		return dpis.get(appId);
	}

	/** 页面刷新任务，文件更新时通知当前页面 */
	public static void setHandel(Handler handler)
	{
		handel = handler;
	}

	public static Handler getHandel()
	{
		return handel;
	}
}
