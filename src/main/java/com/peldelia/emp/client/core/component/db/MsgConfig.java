/*
 * Holds one row of the message config table, as built by DBAdapter.getOneConfig. It pairs a
 * message type with its app id, target page url and notify type, all fixed at construction.
 */
package com.peldelia.emp.client.core.component.db;

/**
 * 消息配置：消息类型对应的应用、页面和通知方式。
 */
public class MsgConfig
{
	private String appId;

	private String msgType;

	private String url;

	/** "0" 不弹通知；"2" 当前页面为目标页面时不弹通知 */
	private String notifyType;

	public MsgConfig(String appId, String msgType, String url, String notifyType)
	{
		this.appId = appId;
		this.msgType = msgType;
		this.url = url;
		this.notifyType = notifyType;
	}

	public String getAppId()
	{
		return appId;
	}

	public String getMsgType()
	{
		return msgType;
	}

	public String getUrl()
	{
		return url;
	}

	public String getNotifyType()
	{
		return notifyType;
	}

	@Override
	public String toString()
	{
		return "MsgConfig [appId=" + appId + ", msgType=" + msgType + ", url=" + url + ", notifyType=" + notifyType + "]";
	}
}
