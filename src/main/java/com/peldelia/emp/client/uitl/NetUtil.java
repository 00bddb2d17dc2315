/*
 * Checks connectivity and sends HTTP POST requests that return the whole response body. Both post
 * methods end in the one that opens the connection, writes the body as UTF-8 and reads the answer.
 */
package com.peldelia.emp.client.uitl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具
 */
public class NetUtil
{
	public static boolean isNetWorkEnable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives false, and so does a network that exists but is not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 向应用服务器提交表单(已编码的 a=1&b=2)，返回应答内容；应答不是 200 时抛出 IOException
	 */
	public static byte[] post(String url, String form) throws IOException
	{
		return post(url, form, "application/x-www-form-urlencoded;charset=UTF-8");
	}

	/** 以给定的 Content-Type 提交 body，应答同上 */
	public static byte[] post(String url, String body, String contentType) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Only 200 counts as success; 201 or 204 also throw.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + conn.getResponseCode() + ": " + url);
			}
			return Stream.inputStream2Bytes(conn.getInputStream());
		}
		finally
		{
			// Runs on success and on every exception, so the connection is always released.
			conn.disconnect();
		}
	}
}
