package com.peldelia.emp.client.core.nativemodel.other;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;

/**
 * 发送邮件对应的Native Model
 */
public class NativeEmail extends BaseOtherNative
{
	public NativeEmail(BaseActivity context)
	{
		this.context = context;
	}
}
