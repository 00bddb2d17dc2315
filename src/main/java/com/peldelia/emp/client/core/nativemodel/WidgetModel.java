/*
 * Holds what every native model shares: the owning activity, the model id used to build callback
 * keys, and the properties object received from the page. The getters read from that object and
 * setProperty writes back into it. After setProperties, the caller's JSONObject and this model
 * therefore see the same values.
 */
package com.peldelia.emp.client.core.nativemodel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.interf.IModel;

/**
 * 原生模型的基类：页面下传的属性(content)与所在页面
 */
public class WidgetModel implements IModel
{
	protected BaseActivity context;
	protected String modelId;
	private JSONObject properties = new JSONObject();

	public BaseActivity getContext()
	{
		return context;
	}

	public void setContext(BaseActivity context)
	{
		this.context = context;
	}

	@Override
	public String getModelId()
	{
		return modelId;
	}

	@Override
	public void setModelId(String modelId)
	{
		this.modelId = modelId;
	}

	@Override
	public void setProperties(JSONObject properties)
	{
		this.properties = properties;
	}

	/**
	 * 属性的文本值，没有该属性时为 null
	 */
	public String getProperty(String name)
	{
		return properties.getString(name);
	}

	public void setProperty(String name, String value)
	{
		properties.put(name, value);
	}

	/**
	 * 属性的数组值，没有该属性时为空数组
	 */
	public JSONArray getPropertyJSONArray(String name)
	{
		JSONArray array = properties.getJSONArray(name);
		// Never returns null, so callers can loop without a check.
		return array == null ? new JSONArray() : array;
	}
}
