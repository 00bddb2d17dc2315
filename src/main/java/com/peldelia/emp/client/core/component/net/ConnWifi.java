/*
 * Wraps the system WifiManager, taken from the application context so the instance holds no
 * reference to an activity.
 */
package com.peldelia.emp.client.core.component.net;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * wifi 状态。
 */
public class ConnWifi
{
	private WifiManager wifiManager;

	public ConnWifi(Context context)
	{
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * wifi 是否打开。
	 */
	public boolean isEnabled()
	{
		return wifiManager.isWifiEnabled();
	}
}
