package com.peldelia.emp.client.manager.config;

import com.peldelia.emp.client.manager.GlobalManager;
import com.peldelia.emp.client.uitl.Tools;

/**
 *<p>
 * 文件名称: ClientConfig
 *</P>
 *<p>
 * 描 述: 客户端配置文件
 *</P>
 */
public class ClientConfig
{
	/**
	 * 应用程序版本号
	 */
	private String clientversion = null;
	
	/**
	 * 构建版本
	 */
	private String buildversion = null;
	
	/**
	 * 客户端主题
	 */
	private String theme = null;
	
	/**
	 * 最大图片缓存大小
	 */
	private String maxImageCache = null;
	
	/**
	 * 最大图片缓存时间
	 */
	private String maxImageCacheTime = null;
	
	/**
	 * 消息服务传递token
	 */
	private String notifyToken = null;
	
	/**
	 * 页面进入效果
	 */
	private String pageEffectIn = null;
	
	/**
	 * 页面消失效果
	 */
	private String pageEffectOut = null;
	
	/**
	 * 应用服务器地址
	 */
	private String appServerAddress = null;
	
	/**
	 * 应用服务器端口
	 */
	private String appServerPort = null;
	
	/**
	 * 应用服务器部署应用名
	 */
	private String appServerName = null;
	
	/**
	 * 应用服务器安全端口
	 */
	private String appServerSecurityPort = null;
	
	/**
	 * 为 "true" 时使用 https 访问应用服务器
	 */
	private String appServerSecurityMode = null;
	
	/**
	 * 消息服务器地址
	 */
	private String messageServerAddress = null;
	
	/**
	 * 消息服务器端口
	 */
	private String messageServerPort = null;
	
	/**
	 * 调试服务地址
	 */
	private String debugServerUrl = null;
	
	/**
	 * 调试模式
	 */
	private String debugMode = null;
	
	/**
	 * 入口应用页面
	 */
	private String entryPage = null;
	
	/**
	 * 入口应用ID
	 */
	private String entryAppId = null;
	
	/**
	 * 启动画面地址
	 */
	private String entryImage = null;
	
	/**
	 * seqId
	 */
	private String seqId = null;
	
	/**
	 * 页面大小
	 */
	private String pageSize = null;
	
	/**
	 * 是否显示状态栏 false/true
	 */
	private String showStatusBar = null;
	
	/**
	 * 是否进入JSdebug模式 false/true
	 */
	private String jsDebugEnable = null;
	
	/**
	 * android客户端的日志级别error/info/warn
	 */
	private String logLevel = null;

	/**
	 * 设置jsDebugEnable
	 * @param jsDebugEnable 要设置的 jsDebugEnable
	 */
	public void setJsDebugEnable(String jsDebugEnable)
	{
		this.jsDebugEnable = jsDebugEnable;
	}

	/**
	 * 设置logLevel
	 * @param logLevel 要设置的 logLevel
	 */
	public void setLogLevel(String logLevel)
	{
		this.logLevel = logLevel;
	}

	/**
	 * 获取jsDebugEnable
	 * @return jsDebugEnable jsDebugEnable
	 */
	public String getJsDebugEnable()
	{
		return jsDebugEnable;
	}

	/**
	 * 获取logLevel
	 * @return logLevel logLevel
	 */
	public String getLogLevel()
	{
		return logLevel;
	}

	/**
	 * 获取seqId
	 * @return seqId seqId
	 */
	public String getSeqId()
	{
		return seqId;
	}

	/**
	 * 设置seqId
	 * @param seqId 要设置的 seqId
	 */
	public void setSeqId(String seqId)
	{
		this.seqId = seqId;
	}

	/**
	 * 获取pageSize
	 * @return pageSize pageSize
	 */
	public String getPageSize()
	{
		return pageSize;
	}

	/**
	 * 设置pageSize
	 * @param pageSize 要设置的 pageSize
	 */
	public void setPageSize(String pageSize)
	{
		this.pageSize = pageSize;
	}

	/**
	 * 获取entryImage
	 * @return entryImage entryImage
	 */
	public String getEntryImage()
	{
		return entryImage;
	}
	
	/**
	 * 设置entryImage
	 * @param entryImage 要设置的 entryImage
	 */
	public void setEntryImage(String entryImage)
	{
		this.entryImage = entryImage;
	}

	/**
	 * 获取entryAppId
	 * @return entryAppId entryAppId
	 */
	public String getEntryAppId()
	{
		return entryAppId;
	}
	
	/**
	 * 设置entryAppId
	 * @param entryAppId 要设置的 entryAppId
	 */
	public void setEntryAppId(String entryAppId)
	{
		this.entryAppId = entryAppId;
	}
	
	/**
	 * 获取appServerAddress
	 * @return appServerAddress appServerAddress
	 */
	public String getAppServerAddress()
	{
		return appServerAddress;
	}
	
	/**
	 * 设置appServerAddress
	 * @param appServerAddress 要设置的 appServerAddress
	 */
	public void setAppServerAddress(String appServerAddress)
	{
		// getAppUrl reads this only while GlobalManager.app_Url is empty.
		this.appServerAddress = appServerAddress;
	}
	
	/**
	 * 获取appServerName
	 * @return appServerName appServerName
	 */
	public String getAppServerName()
	{
		return appServerName;
	}
	
	/**
	 * 设置appServerName
	 * @param appServerName 要设置的 appServerName
	 */
	public void setAppServerName(String appServerName)
	{
		this.appServerName = appServerName;
	}
	
	/**
	 * 获取appServerPort
	 * @return appServerPort appServerPort
	 */
	public String getAppServerPort()
	{
		return appServerPort;
	}
	
	   /**
     * 拼接应用服务器地址，结果缓存在 GlobalManager.app_Url 中
     * @return 应用服务器地址
     */
    public String getAppUrl()
    {
    	// Once built, the URL is served from GlobalManager.app_Url. Later changes to address,
    	// port, name or security mode are not picked up while that value is non-empty.
    	if (!Tools.isStrEmpty(GlobalManager.app_Url))
    	{
    		return GlobalManager.app_Url;
    	}
        // Only the string "true", in any case, selects https. A null or any other value selects
        // http.
        boolean isSsl = "true".equalsIgnoreCase( getAppServerSecurityMode() );
        String httpPrefix = isSsl?"https://":"http://";
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append( httpPrefix );
        urlBuilder.append( getAppServerAddress() );
        // The secure port is used with https and the plain port with http, so each mode needs its
        // own port set.
        String port = isSsl?getAppServerSecurityPort():getAppServerPort();
        // An empty port is left out, so the scheme's default port applies.
        urlBuilder.append( Tools.isStrEmpty(port)?"":":"+port );
        urlBuilder.append( Tools.isStrEmpty(getAppServerName())?"":"/"+getAppServerName() );
         
        String result =  urlBuilder.toString();
        // The cache is static, so every ClientConfig instance returns this same URL afterwards.
        GlobalManager.app_Url = result;
        return result;
    }
    
	/**
	 * 设置appServerPort
	 * @param appServerPort 要设置的 appServerPort
	 */
	public void setAppServerPort(String appServerPort)
	{
		// getAppUrl reads this only when security mode is not "true" and GlobalManager.app_Url is
		// empty.
		this.appServerPort = appServerPort;
	}
	
	/**
	 * 获取appServerSecurityMode
	 * @return appServerSecurityMode appServerSecurityMode
	 */
	public String getAppServerSecurityMode()
	{
		return appServerSecurityMode;
	}
	
	/**
	 * 设置appServerSecurityMode
	 * @param appServerSecurityMode 要设置的 appServerSecurityMode
	 */
	public void setAppServerSecurityMode(String appServerSecurityMode)
	{
		// getAppUrl compares this with "true", ignoring case, and only while GlobalManager.app_Url
		// is empty.
		this.appServerSecurityMode = appServerSecurityMode;
	}
	
	/**
	 * 获取appServerSecurityPort
	 * @return appServerSecurityPort appServerSecurityPort
	 */
	public String getAppServerSecurityPort()
	{
		return appServerSecurityPort;
	}
	
	/**
	 * 设置appServerSecurityPort
	 * @param appServerSecurityPort 要设置的 appServerSecurityPort
	 */
	public void setAppServerSecurityPort(String appServerSecurityPort)
	{
		// getAppUrl reads this only when security mode is "true" and GlobalManager.app_Url is
		// empty.
		this.appServerSecurityPort = appServerSecurityPort;
	}
	
	/**
	 * 获取buildversion
	 * @return buildversion buildversion
	 */
	public String getBuildversion()
	{
		return buildversion;
	}
	
	/**
	 * 设置buildversion
	 * @param buildversion 要设置的 buildversion
	 */
	public void setBuildversion(String buildversion)
	{
		this.buildversion = buildversion;
	}
	
	/**
	 * 获取clientversion
	 * @return clientversion clientversion
	 */
	public String getClientversion()
	{
		return clientversion;
	}
	
	/**
	 * 设置clientversion
	 * @param clientversion 要设置的 clientversion
	 */
	public void setClientversion(String clientversion)
	{
		this.clientversion = clientversion;
	}
	
	/**
	 * 获取debugMode
	 * @return debugMode debugMode
	 */
	public String getDebugMode()
	{
		return debugMode;
	}
	
	/**
	 * 设置debugMode
	 * @param debugMode 要设置的 debugMode
	 */
	public void setDebugMode(String debugMode)
	{
		this.debugMode = debugMode;
	}
	
	/**
	 * 获取debugServerUrl
	 * @return debugServerUrl debugServerUrl
	 */
	public String getDebugServerUrl()
	{
		return debugServerUrl;
	}
	
	/**
	 * 设置debugServerUrl
	 * @param debugServerUrl 要设置的 debugServerUrl
	 */
	public void setDebugServerUrl(String debugServerUrl)
	{
		this.debugServerUrl = debugServerUrl;
	}
	
	/**
	 * 获取entryPage
	 * @return entryPage entryPage
	 */
	public String getEntryPage()
	{
		return entryPage;
	}
	
	/**
	 * 设置entryPage
	 * @param entryPage 要设置的 entryPage
	 */
	public void setEntryPage(String entryPage)
	{
		this.entryPage = entryPage;
	}
	
	/**
	 * 获取maxImageCache
	 * @return maxImageCache maxImageCache
	 */
	public String getMaxImageCache()
	{
		return maxImageCache;
	}
	
	/**
	 * 设置maxImageCache
	 * @param maxImageCache 要设置的 maxImageCache
	 */
	public void setMaxImageCache(String maxImageCache)
	{
		this.maxImageCache = maxImageCache;
	}
	
	/**
	 * 获取maxImageCacheTime
	 * @return maxImageCacheTime maxImageCacheTime
	 */
	public String getMaxImageCacheTime()
	{
		return maxImageCacheTime;
	}
	
	/**
	 * 设置maxImageCacheTime
	 * @param maxImageCacheTime 要设置的 maxImageCacheTime
	 */
	public void setMaxImageCacheTime(String maxImageCacheTime)
	{
		this.maxImageCacheTime = maxImageCacheTime;
	}
	
	/**
	 * 获取messageServerAddress
	 * @return messageServerAddress messageServerAddress
	 */
	public String getMessageServerAddress()
	{
		return messageServerAddress;
	}
	
	/**
	 * 设置messageServerAddress
	 * @param messageServerAddress 要设置的 messageServerAddress
	 */
	public void setMessageServerAddress(String messageServerAddress)
	{
		this.messageServerAddress = messageServerAddress;
	}
	
	/**
	 * 获取messageServerPort
	 * @return messageServerPort messageServerPort
	 */
	public String getMessageServerPort()
	{
		return messageServerPort;
	}
	
	/**
	 * 设置messageServerPort
	 * @param messageServerPort 要设置的 messageServerPort
	 */
	public void setMessageServerPort(String messageServerPort)
	{
		this.messageServerPort = messageServerPort;
	}
	
	/**
	 * 获取notifyToken
	 * @return notifyToken notifyToken
	 */
	public String getNotifyToken()
	{
		return notifyToken;
	}
	
	/**
	 * 设置notifyToken
	 * @param notifyToken 要设置的 notifyToken
	 */
	public void setNotifyToken(String notifyToken)
	{
		this.notifyToken = notifyToken;
	}
	
	/**
	 * 获取pageEffectIn
	 * @return pageEffectIn pageEffectIn
	 */
	public String getPageEffectIn()
	{
		return pageEffectIn;
	}
	
	/**
	 * 设置pageEffectIn
	 * @param pageEffectIn 要设置的 pageEffectIn
	 */
	public void setPageEffectIn(String pageEffectIn)
	{
		this.pageEffectIn = pageEffectIn;
	}
	
	/**
	 * 获取pageEffectOut
	 * @return pageEffectOut pageEffectOut
	 */
	public String getPageEffectOut()
	{
		return pageEffectOut;
	}
	
	/**
	 * 设置pageEffectOut
	 * @param pageEffectOut 要设置的 pageEffectOut
	 */
	public void setPageEffectOut(String pageEffectOut)
	{
		this.pageEffectOut = pageEffectOut;
	}
	
	/**
	 * 获取theme
	 * @return theme theme
	 */
	public String getTheme()
	{
		return theme;
	}
	
	/**
	 * 设置theme
	 * @param theme 要设置的 theme
	 */
	public void setTheme(String theme)
	{
		this.theme = theme;
	}

	/**
	 * 获取showStatusBar
	 * @return showStatusBar showStatusBar
	 */
	public String getShowStatusBar()
	{
		return showStatusBar;
	}

	/**
	 * 设置showStatusBar
	 * @param showStatusBar 要设置的 showStatusBar
	 */
	public void setShowStatusBar(String showStatusBar)
	{
		this.showStatusBar = showStatusBar;
	}
}
