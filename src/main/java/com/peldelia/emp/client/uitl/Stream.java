/*
 * Reads a stream to its end in 4096-byte blocks and returns all its bytes; it does not close the
 * stream, so callers must close it.
 */
package com.peldelia.emp.client.uitl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public class Stream
{
	public static byte[] inputStream2Bytes(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
		{
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
