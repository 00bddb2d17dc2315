package com.peldelia.emp.client.core.nativemodel.other;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;

/**
 * 文件下载任务（脚本中的DownLoadTask）对应的Native Model
 */
public class NativeDownFile extends BaseOtherNative
{
	private static final long serialVersionUID = 1L;

	BaseActivity context;

	public NativeDownFile(BaseActivity context)
	{
		this.context = context;
	}

	@Override
	public BaseActivity getContext()
	{
		return context;
	}
}
