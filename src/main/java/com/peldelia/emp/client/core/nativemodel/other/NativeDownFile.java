/*
 * Download-task model: start resolves the url property to a full remote address through
 * ResourceManager.getRemoteSrc. It hands that address, the model id and the name property to the
 * shared DownFileManagerBridge, and returns the bridge's task key.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.downfile.DownFileManagerBridge;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;
import com.peldelia.emp.client.manager.ResourceManager;

/**
 * 文件下载任务（脚本中的DownLoadTask）对应的Native Model：属性 url(以"/"开头时接在应用地址后)、name(文件名)
 */
public class NativeDownFile extends BaseOtherNative
{
	public NativeDownFile(BaseActivity context)
	{
		this.context = context;
	}

	/** 开始下载，返回任务的key(url 的 md5)，供 pauseDownFile、reStartDownFile、deleteDownFile 使用 */
	public String start()
	{
		return DownFileManagerBridge.getInstance(context).downFile(getModelId(), ResourceManager.getRemoteSrc(getProperty("url")),
				getProperty("name"));
	}
}
