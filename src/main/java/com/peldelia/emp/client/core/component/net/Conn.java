/*
 * Base for one request to the server. Subclasses fill url, params and files, send them in execute,
 * and record the status code and the address that last answered. getFullUrl and setUrl resolve a
 * relative url or a redirect target against the app server's address.
 */
package com.peldelia.emp.client.core.component.net;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.Log4j;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 一次通讯：地址、参数和文件；子类实现 execute。
 */
public abstract class Conn
{
	protected Context context;

	/** 请求地址 */
	protected String url;

	/** 最后一次得到应答的地址 */
	protected String httpUrl;

	protected List<NameValuePair> params;

	/** 上传文件，每项 {name, value} */
	protected JSONArray files;

	/** 应答状态码 */
	protected int statusCode;

	protected String userAgent;

	public Conn(Context context)
	{
		this.context = context;
	}

	/**
	 * 发送请求，返回应答内容。
	 */
	public abstract byte[] execute();

	public void showParams()
	{
		Log4j.debug("url: " + url);
		if (params != null)
		{
			for (NameValuePair pair : params)
			{
				Log4j.debug("param: " + pair.getName() + "=" + pair.getValue());
			}
		}
	}

	/**
	 * A url with a leading "/" gets the app server's address in front.
	 */
	public String getFullUrl()
	{
		return ResourceManager.getRemoteSrc(url);
	}

	/**
	 * A relative url (a redirect's Location) is resolved against the request's full url.
	 */
	public void setUrl(String url)
	{
		this.url = URI.create(getFullUrl()).resolve(url).toString();
	}

	public void setHttpUrl(String httpUrl)
	{
		this.httpUrl = httpUrl;
	}

	public int getStatusCode()
	{
		return statusCode;
	}
}
