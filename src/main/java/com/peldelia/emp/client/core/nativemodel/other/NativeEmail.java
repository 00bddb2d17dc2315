/*
 * Email model: send packs to, subject and value into an ACTION_SEND intent, and the system chooses
 * the mail app that handles it.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.content.Intent;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;

/**
 * 发送邮件对应的Native Model：to(收件人)、subject(主题)、value(正文)；send 交给系统的邮件程序
 */
public class NativeEmail extends BaseOtherNative
{
	public NativeEmail(BaseActivity context)
	{
		this.context = context;
	}

	public void send()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The MIME type message/rfc822 limits the apps that match to those that send email.
		intent.setType("message/rfc822");
		// Only one recipient is passed; to is placed as the single element of the address array.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getProperty("to") });
		intent.putExtra(Intent.EXTRA_SUBJECT, getProperty("subject"));
		intent.putExtra(Intent.EXTRA_TEXT, getProperty("value"));
		context.startActivity(intent);
	}
}
