package com.peldelia.emp.client.core.nativemodel.other;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;

/**
 * 文件下载任务（脚本中的DownLoadTask）对应的Native Model
 */
public class NativeDownFile extends BaseOtherNative
{
	public NativeDownFile(BaseActivity context)
	{
		this.context = context;
	}
}
