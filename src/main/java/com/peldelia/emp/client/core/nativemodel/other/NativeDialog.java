package com.peldelia.emp.client.core.nativemodel.other;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;

/**
 * 对话框对应的Native Model
 */
public class NativeDialog extends BaseOtherNative
{
	/**
	 * 对话框的类型，来自constructionInfo的dialogType
	 */
	private String dialogType;

	public NativeDialog(BaseActivity context)
	{
		this.context = context;
	}

	public void setDialogType(String dialogType)
	{
		this.dialogType = dialogType;
	}
}
