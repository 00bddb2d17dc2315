/*
 * Turns a URL query or form body into Apache HttpClient name-value pairs, the form in which Conn
 * keeps its params.
 */
package com.peldelia.emp.client.core.component.net;

import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 通讯工具。
 */
public class ConnUtil
{
	/**
	 * "a=1&b=2" gives the pairs a=1 and b=2, each name and value URL-decoded as UTF-8.
	 */
	public static List<NameValuePair> getParamsFromQuery(String query)
	{
		return URLEncodedUtils.parse(query, Charset.forName("UTF-8"));
	}
}
