/*
 * Contract that every native model keeps: it takes its properties as a JSON object and carries a
 * model id, which callers use to address the model.
 */
package com.peldelia.emp.client.core.nativemodel.interf;

import com.alibaba.fastjson.JSONObject;

/**
 * 原生模型
 */
public interface IModel
{
	void setProperties(JSONObject properties);

	void setModelId(String modelId);

	String getModelId();
}
