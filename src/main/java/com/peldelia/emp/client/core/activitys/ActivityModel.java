/*
 * Holds the state of one window in the pool of function activities: which activity class it is,
 * whether it is taken, its type, the page url it shows and the url of the page before it.
 */
package com.peldelia.emp.client.core.activitys;

/**
 * 功能窗口模型：窗口类名、是否占用、所载页面
 */
public class ActivityModel
{
	private boolean used;
	private String className;
	private String type;
	private String pageUrl;
	private String preUrl;

	public ActivityModel(boolean used, String className, String type)
	{
		this.used = used;
		this.className = className;
		this.type = type;
	}

	public String getClassName()
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	public String getPageUrl()
	{
		return pageUrl;
	}

	public void setPageUrl(String pageUrl)
	{
		this.pageUrl = pageUrl;
	}

	public void setPreUrl(String preUrl)
	{
		this.preUrl = preUrl;
	}

	public boolean isUsed()
	{
		return used;
	}

	public void setUsed(boolean used)
	{
		this.used = used;
	}

	public String getType()
	{
		return type;
	}
}
