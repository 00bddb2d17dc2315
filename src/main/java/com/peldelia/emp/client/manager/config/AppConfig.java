/*
 * Plain holder for an app's id, name, icon and version, whose String setters and getters
 * ConfigUtil maps to the child elements appId, appName, icon and version when it parses or saves.
 */
package com.peldelia.emp.client.manager.config;

/**
 * 应用配置文件 appConfig.xml
 */
public class AppConfig
{
	private String appId = null;
	private String appName = null;
	private String icon = null;
	private String version = null;

	public String getAppId()
	{
		return appId;
	}

	public void setAppId(String appId)
	{
		this.appId = appId;
	}

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}
}
