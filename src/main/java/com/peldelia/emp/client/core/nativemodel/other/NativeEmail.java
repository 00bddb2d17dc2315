package com.peldelia.emp.client.core.nativemodel.other;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;

/**
 * 发送邮件对应的Native Model
 */
public class NativeEmail extends BaseOtherNative
{
	private static final long serialVersionUID = 1L;

	BaseActivity context;

	public NativeEmail(BaseActivity context)
	{
		this.context = context;
	}

	@Override
	public BaseActivity getContext()
	{
		return context;
	}
}
