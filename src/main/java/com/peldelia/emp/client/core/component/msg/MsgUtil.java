/*
 * Passes the message server settings from the loaded client config to the push service through
 * shared preferences, then starts the service; the writes come first because the service reads
 * those preferences.
 */
package com.peldelia.emp.client.core.component.msg;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.config.ClientConfig;

/**
 * 消息服务工具。
 */
public class MsgUtil
{
	/**
	 * Writes the message server of clientConfig (messageServerAddress, messageServerPort,
	 * notifyToken) to the "msgInfo" preferences that PushService reads, then starts PushService.
	 */
	public static void startMsgService(Context context)
	{
		ClientConfig config = ConfigManager.getClientConfig();
		SharedPreferences.Editor editor = context.getSharedPreferences("msgInfo", Context.MODE_PRIVATE).edit();
		editor.putString("mqttHost", config.getMessageServerAddress());
		editor.putString("mqttPort", config.getMessageServerPort());
		editor.putString("tokenId", config.getNotifyToken());
		// commit writes synchronously, so the values are stored before PushService starts and
		// reads them.
		editor.commit();
		PushService.actionStart(context);
	}
}
