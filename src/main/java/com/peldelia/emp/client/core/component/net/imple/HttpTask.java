/*
 * Runs one request off the main thread. request starts a worker that builds a ConnHttp from the
 * url, params and files, wraps the status code and body in a NetResult, and posts the callback to
 * the activity's UI thread.
 */
package com.peldelia.emp.client.core.component.net.imple;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.peldelia.emp.client.debug.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Runs one ConnHttp request on a worker thread and hands the result to the callback on the main
 * thread.
 */
public class HttpTask
{
	private Activity activity;

	private String url;

	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	private JSONArray files;

	public HttpTask(Activity activity, String url)
	{
		this.activity = activity;
		this.url = url;
	}

	public void setParams(List<NameValuePair> params)
	{
		this.params = params;
	}

	public void setFiles(JSONArray files)
	{
		this.files = files;
	}

	/**
	 * A request that fails to communicate gives the callback a null result.
	 */
	public void request(final NetCallBack callBack)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				NetResult result = null;
				try
				{
					// params is copied so that later changes to the caller's list do not reach the
					// running request.
					ConnHttp conn = new ConnHttp(activity, url, new ArrayList<NameValuePair>(params), files);
					byte[] bytes = conn.execute();
					result = new NetResult(conn.getStatusCode(), bytes);
				}
				catch (Exception e)
				{
					Log.e("HttpTask", "request failed: " + url, e);
				}
				final NetResult netResult = result;
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The callback is always posted, whether the request succeeded or not, so
						// each request produces exactly one callBack call.
						callBack.callBack(netResult);
					}
				});
			}
		}.start();
	}
}
