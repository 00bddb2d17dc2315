/*
 * Sends one HTTP request for a script-side model and reports the outcome as events keyed by
 * getModelId(). Callers first fill the request through addParam/addParams, addFile/addFiles,
 * setAction and setSecured, then call submit. Submit resolves the URL, picks plain or encrypted
 * parameters and sends them through an HttpTask. Its callback stores the response body and fires
 * onSuccess, onFailure or onTimeout. The secured flag decides both how the request is encoded and
 * whether the response bytes are decrypted.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.net.imple.HttpTask;
import com.peldelia.emp.client.core.component.net.imple.NetCallBack;
import com.peldelia.emp.client.core.component.net.imple.NetResult;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;
import com.peldelia.emp.client.core.security.ChannelConfig;
import com.peldelia.emp.client.core.security.SecurityMananger;
import com.peldelia.emp.client.manager.GlobalManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NativeAjax extends BaseOtherNative
{
	private static final long serialVersionUID = 1L;
	private String action;
	private HttpTask task;
	private String responseText;
	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	private Activity context;
	/**
	 * Null until first read, then cached, so files added later join the same array that submit
	 * gives to the task.
	 */
	private JSONArray files = null;
	/**
	 * Forced to true by submit for actions ending in ".mobile", whatever setSecured was given.
	 */
	private boolean secured = false;

	public NativeAjax(Activity originalContext)
	{
		context = originalContext;
		setSecured("false");
	}

	private String decode(byte[] data)
	{
		return SecurityMananger.decode(data);
	}

	private ArrayList<NameValuePair> encode(String data)
	{
		// Used for ".ext" and ".biz.mobile" actions. The whole data string becomes one pair:
		// "data" with ciphertext when secured, otherwise "eos-ext" with the raw text.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		if (secured)
		{
			String ciphertext = SecurityMananger.encode(data);
			params.add(new BasicNameValuePair("data", ciphertext));
		}
		else
		{
			params.add(new BasicNameValuePair("eos-ext", data));
		}
		return params;
	}

	private ArrayList<NameValuePair> encode(ArrayList<NameValuePair> params)
	{
		if (ChannelConfig.isUseChannel())
		{
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			StringBuffer sb = new StringBuffer();
			for (NameValuePair pair : params)
			{
				// Joins pairs as name=value&, keeping a trailing '&': [(a,1),(b,2)] gives
				// "a=1&b=2&". Names and values are not escaped before encryption.
				sb.append(pair.getName()).append("=").append(pair.getValue()).append("&");
			}
			String ciphertext = SecurityMananger.encode(sb.toString());
			list.add(new BasicNameValuePair("data", ciphertext));
			return list;
		}
		else
		{
			return params;
		}
	}

	private JSONArray getFiles()
	{
		if (files != null)
		{
			return files;
		}
		else
		{
			JSONArray array;
			try
			{
				array = getPropertyJSONArray("files");
			}
			catch (Throwable e)
			{
				// Any failure reading the "files" property leaves an empty array, so submit always
				// has a non-null file list.
				array = new JSONArray();
			}
			files = array;
			return files;
		}
	}

	public void addFile(String url)
	{
		if (!Tools.isStrEmpty(url))
		{
			// The argument is a JSON object, not a plain URL; its "value" is rewritten to a path
			// under the install root. A parse error here is not caught and reaches the caller.
			JSONObject file = JSONObject.parseObject(url);
			file.put("value", ResourceManager.getResourcePathFromInstallRoot(file.getString("value")));
			getFiles().add(file);
		}
	}

	public void addFiles(String json)
	{
		if (!Tools.isStrEmpty(json))
		{
			JSONArray array = null;
			try
			{
				// Text that is not a valid array is ignored silently. Each element is turned back
				// into JSON text and handled by addFile.
				array = JSONArray.parseArray(json);
			}
			catch (Throwable e)
			{
			}
			if (array != null)
			{
				for (int i = 0; i < array.size(); i++)
				{
					addFile(array.get(i).toString());
				}
			}
		}
	}

	public void addParam(String parameterInfo)
	{
		try
		{
			JSONObject param = JSONObject.parseObject(parameterInfo);
			String name = param.getString("name");
			String value = param.getString("value");
			params.add(new BasicNameValuePair(name, value));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void addParams(String json)
	{
		Log4j.debug("ajax请求参数：" + json);
		if (json != null && !"".equals(json))
		{
			try
			{
				// If an element fails to parse, the pairs added before it stay in the list.
				JSONArray array = JSONArray.parseArray(json);
				for (int i = 0; i < array.size(); i++)
				{
					JSONObject param = JSONObject.parseObject(array.get(i).toString());
					String name = param.getString("name");
					String value = param.getString("value");
					params.add(new BasicNameValuePair(name, value));
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public String getResponseText()
	{
		return responseText;
	}

	public String getResult()
	{
		return responseText;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public void setSecured(String string)
	{
		// Only a case-insensitive "true" enables security; null or any other text gives false.
		secured = Boolean.parseBoolean(string);
	}

	public void submit(String data)
	{
		// Needs setAction beforehand, since action is dereferenced below.
		String url = ResourceManager.getRemoteSrc(action);
		Log.d("ajax", "action:" + url);
		task = new HttpTask(context, url);
		if (action.endsWith(".mobile"))
		{
			secured = true;
		}
		// With data equal to "{}", no parameters are given to the task. Pairs gathered by addParam
		// then stay in the list for the next submit.
		if (!"{}".equals(data))
		{
			// ".biz.mobile" also ends in ".mobile", so such requests always send an encrypted
			// "data" pair. Pairs from addParam are not sent in this branch and are kept.
			if (action.endsWith(".ext") || action.endsWith(".biz.mobile"))
			{
				task.setParams(encode(data));
			}
			else
			{
				JSONObject paramsJson = JSONObject.parseObject(data);
				// Keys from data are appended to the params list, after those of addParam.
				for (String key : paramsJson.keySet())
				{
					String value = paramsJson.getString(key);
					params.add(new BasicNameValuePair(key, value));
				}
				if (secured)
				{
					// Without a channel, the pairs are sent unencrypted, yet secured still makes
					// the callback decrypt the response.
					if (ChannelConfig.isUseChannel())
					{
						Log.i("lxg", "走安全通道 yes");
						task.setParams(encode(params));
					}
					else
					{
						task.setParams(params);
						Log.d("lxg", "不 走安全通道 no");
					}
				}
				else
				{
					task.setParams(params);
				}
				// The task keeps the list it was given; the next submit starts a new one.
				params = new ArrayList<NameValuePair>();
			}
		}
		task.setFiles(getFiles());
		task.request(new NetCallBack()
		{
			@Override
			public void callBack(NetResult result)
			{
				if (result == null)
				{
					// A null result is reported as failure code "403" with a fixed message,
					// without touching responseText.
					EventManager.callBack(context, getModelId() + "onFailure", "403", "无法连接到网络");
					return;
				}
				Log4j.debug("ajax请求返回状态码：" + result.getCode());
				if ("CHANNELTIMEOUT".equals(result.getStringData()))
				{
					EventManager.callBack(context, getModelId() + "onTimeout", EventManager.getArgs(""));
				}
				else
				{
					String responseText;
					if (secured)
					{
						responseText = decode(result.getBytes());
					}
					else
					{
						responseText = result.getStringData();
					}
					// The body is logged only when the configured level is below
					// android.util.Log.DEBUG, that is at VERBOSE.
					if (GlobalManager.logLevel < Log.DEBUG)
					{
						Log.d("ajax", "responseText:" + responseText);
					}
					NativeAjax.this.responseText = responseText;
					// The body is stored before the status is checked, so getResult also returns
					// the text of non-200 responses.
					if (result.getCode() == HttpURLConnection.HTTP_OK)
					{
						EventManager.callBack(context, getModelId() + "onSuccess", EventManager.getArgs(responseText));
					}
					else
					{
						EventManager.callBack(context, getModelId() + "onFailure", result.getCode(), responseText);
					}
				}
			}
		});
	}
}
