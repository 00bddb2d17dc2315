/*
 * Reports whether any network is connected; when there is no active network, this counts as
 * offline and raises no error.
 */
package com.peldelia.emp.client.core.component.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class ConnNetwork
{
	/**
	 * 是否有已连接的网络。
	 */
	public static boolean isNetworkEnable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
