/*
 * Loads and caches the client configuration and each app's configuration, parsed from XML by
 * ConfigUtil. init parses the client file, then fills the shared app map from bundled template
 * apps in assets and from installed app folders, and then starts GlobalManager. getAppConfig
 * serves from that static map and parses an installed app's file on a miss. The save methods write
 * XML with root element config.
 */
package com.peldelia.emp.client.manager;

import android.content.res.AssetManager;

import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.config.AppConfig;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.peldelia.emp.client.uitl.ConfigUtil;
import com.peldelia.emp.client.uitl.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ConfigManager
{
	/**
	 * 模板应用的配置文件 Appconfig文件名
	 */
	public static final String APP_CONFIG_FILE_NAME = "config/appConfig.xml";
	/**
	 * config root element
	 */
	final static String ROOT = "config";
	/**
	 * ClientConfig 单例
	 */
	private static ClientConfig clientConfig = null;
	/**
	 * 存放各个应用 AppConfig 的列表
	 */
	private static HashMap<String, AppConfig> appConfigs = new HashMap<String, AppConfig>();

	/**
	 * client.config 文件路径 eg: installRoot/config/clientConfig.xml
	 */
	private static String clientConfigFile = ResourceManager.getConfigDir() + "clientConfig.xml";

	private static String getAppConfigFile(String appId)
	{
		// Example: app id a1 gives instAppDir + a1/config/appConfig.xml where the separator is /.
		return ResourceManager.getInstAppDir() + appId + File.separator + APP_CONFIG_FILE_NAME;
	}

	public static AppConfig getAppConfig(String appId)
	{
		// Lazy cache: on a miss the installed app's file is parsed and the result is stored under
		// appId.
		AppConfig ret = appConfigs.get(appId);
		if (ret == null)
		{
			ret = (AppConfig) ConfigUtil.parse(getAppConfigFile(appId), AppConfig.class);
			appConfigs.put(appId, ret);
		}
		return ret;
	}

	public static HashMap<String, AppConfig> getAppConfigs()
	{
		// The shared map itself is returned, so changes made by callers change the cache.
		return appConfigs;
	}

	public static ClientConfig getClientConfig()
	{
		// Before init this only logs and returns null, so callers need init to have run.
		if (clientConfig == null)
		{
			Log.d("ConfigManager", "应用未初始化");
		}
		return clientConfig;
	}

	public static void init()
	{
		FileUtil.isFileExist(clientConfigFile);
		// clientConfigFile was fixed when this class loaded, from ResourceManager.getConfigDir(),
		// so ResourceManager.init must have run before this class is first used.
		clientConfig = (ClientConfig) ConfigUtil.parse(clientConfigFile, ClientConfig.class);
		loadAppsConfig();
		GlobalManager.init();
	}

	public static void loadAppsConfig()
	{
		AppConfig appConfig;
		ArrayList<String> apps = FileUtil.getSubDirs(ResourceManager.getInstAppDir());
		// With no installed app list, neither the asset templates nor the installed apps are
		// loaded.
		if (apps == null)
			return;

		// 先加载 assets 中系统模板应用的配置，再由安装目录中的应用配置覆盖
		AssetManager am = AppManager.getApp().getAssets();
		try
		{
			String[] files = am.list("systemTemplate/apps");
			for( int i = 0; i < files.length; i++ )
			{
				appConfig = (AppConfig) ConfigUtil.parse(ResourceManager.convertToAssetPath("systemTemplate/apps/" + files[i]+"/"+APP_CONFIG_FILE_NAME),
						AppConfig.class);
				appConfigs.put(appConfig.getAppId(), appConfig);
			}

		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

		// Installed apps are put after the templates, so an installed config with the same app id
		// replaces the template entry.
		for (int i = 0; i < apps.size(); i++)
		{
			try
			{
				// A failing app is logged and skipped, so the remaining apps still load.
				appConfig = (AppConfig) ConfigUtil.parse(apps.get(i) + File.separator
						+ APP_CONFIG_FILE_NAME, AppConfig.class);
				appConfigs.put(appConfig.getAppId(), appConfig);
			}
			catch (Throwable e)
			{
				Log.e("configManager", "加载应用失败" + APP_CONFIG_FILE_NAME);
			}
		}
	}

	public static AppConfig reloadAppConfig(String appId)
	{
		// Removing the entry first makes getAppConfig parse the installed file again.
		appConfigs.remove(appId);
		return getAppConfig(appId);
	}
	public static void saveAppConfig(AppConfig config)
	{
		ConfigUtil.saveXml(getAppConfigFile(config.getAppId()), config, ROOT);
	}

	public static void saveClientConfig(ClientConfig conf)
	{
		ConfigUtil.saveXml(clientConfigFile, conf, ROOT);
		// The cached app URL is dropped, so the saved server address is the one used.
		GlobalManager.app_Url = null;
		// init parses the client file again and reloads the app configs into the same map, which
		// is not cleared.
		ConfigManager.init();
	}
}
