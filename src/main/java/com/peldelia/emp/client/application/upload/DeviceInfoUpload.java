package com.peldelia.emp.client.application.upload;

import android.content.Context;

/**
 * 上传设备信息。
 */
public class DeviceInfoUpload
{
	/**
	 * Declaration only: the device-info upload job fills it (sends the device info to the app
	 * server and sets "isUpload" in the "uploadDeviceInfo" preferences).
	 */
	public static void uploadInfo(Context context)
	{
	}
}
