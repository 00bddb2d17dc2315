/*
 * Holds one string conversion between character encodings.
 */
package com.peldelia.emp.client.uitl;

import java.io.UnsupportedEncodingException;

/**
 * 转码。
 */
public class Transcode
{
	/**
	 * Text whose UTF-8 bytes were read as ISO-8859-1 (as HTTP headers are) back to the text
	 * itself.
	 */
	public static String Utf8ToUnicode(String text) throws UnsupportedEncodingException
	{
		// Each ISO-8859-1 char maps back to one byte, so the original bytes come back intact
		// before UTF-8 decoding.
		return new String(text.getBytes("ISO-8859-1"), "UTF-8");
	}
}
