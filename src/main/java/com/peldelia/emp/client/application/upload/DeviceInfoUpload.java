/*
 * Reports the device's id, model, maker, OS release, SDK level, screen size, density code and
 * client version to the app server once, from a background thread. The "isUpload" flag in the
 * "uploadDeviceInfo" preferences is written only after the post returns without an exception.
 */
package com.peldelia.emp.client.application.upload;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.peldelia.emp.client.core.Constants;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.NetUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 上传设备信息。
 */
public class DeviceInfoUpload
{
	/**
	 * 在自己的线程中把设备信息提交给应用服务器(/device)；服务器接受后才在 "uploadDeviceInfo" 中设置
	 * "isUpload"，失败则下次启动再传。
	 */
	public static void uploadInfo(final Context context)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					DisplayMetrics metrics = context.getResources().getDisplayMetrics();
					// The numeric fields go in unencoded; screen is width x height in pixels, for
					// example 1080x1920.
					String form = "deviceId="
							+ encode(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
							+ "&model=" + encode(Build.MODEL) + "&maker=" + encode(Build.MANUFACTURER) + "&os="
							+ encode(Build.VERSION.RELEASE) + "&sdk=" + Build.VERSION.SDK_INT + "&screen="
							+ metrics.widthPixels + "x" + metrics.heightPixels + "&dpi=" + Constants.DPI_CODE
							+ "&clientVersion=" + encode(ConfigManager.getClientConfig().getClientversion());
					NetUtil.post(ResourceManager.getRemoteSrc("/device"), form);
					context.getSharedPreferences("uploadDeviceInfo", Context.MODE_PRIVATE).edit()
							.putBoolean("isUpload", true).commit();
				}
				catch (Exception e)
				{
					Log.e("DeviceInfoUpload", "上传设备信息失败", e);
				}
			}
		}.start();
	}

	private static String encode(String value) throws UnsupportedEncodingException
	{
		// String.valueOf turns a null into the text "null", so a missing value is sent as, for
		// example, deviceId=null instead of failing the encode.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
}
