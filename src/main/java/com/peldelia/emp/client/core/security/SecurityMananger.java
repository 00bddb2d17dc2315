package com.peldelia.emp.client.core.security;

import java.nio.charset.Charset;

/**
 * 安全通道：建立通道，加密请求，解密应答。 Declaration only: the security channel job fills it;
 * until then no channel is made and the text passes unchanged.
 */
public class SecurityMananger
{
	public static String encode(String text)
	{
		return text;
	}

	public static String decode(byte[] data)
	{
		if (data == null)
		{
			return null;
		}
		return new String(data, Charset.forName("UTF-8"));
	}

	public static boolean createSecurityChannel()
	{
		return false;
	}
}
