/*
 * Holds a status code and the raw response bytes, both set once in the constructor. getStringData
 * decodes those bytes as UTF-8 again on every call instead of caching the text.
 */
package com.peldelia.emp.client.core.component.net.imple;

import java.nio.charset.Charset;

/**
 * 通讯结果：状态码和应答内容。
 */
public class NetResult
{
	private int code;

	private byte[] bytes;

	public NetResult(int code, byte[] bytes)
	{
		this.code = code;
		this.bytes = bytes;
	}

	public int getCode()
	{
		return code;
	}

	public byte[] getBytes()
	{
		return bytes;
	}

	/**
	 * The body as UTF-8 text, null when there is none.
	 */
	public String getStringData()
	{
		if (bytes == null)
		{
			return null;
		}
		return new String(bytes, Charset.forName("UTF-8"));
	}
}
