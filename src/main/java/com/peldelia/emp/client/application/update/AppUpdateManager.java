/*
 * Brings installed apps up to date from the app server. getUpdatableApps posts every loaded app's
 * id and version as one form and reads back the ids that need an update, one per line.
 * hasUpdatableApp turns that list into a status string. doUpdate downloads each listed app as a
 * zip into the update directory, unpacks it under that app's folder in the install directory,
 * deletes the zip and reloads the app's config.
 */
package com.peldelia.emp.client.application.update;

import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.config.AppConfig;
import com.peldelia.emp.client.uitl.NetUtil;
import com.peldelia.emp.client.uitl.Stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 应用更新：把已安装应用(含 assets 中的模板应用)的 appId 和版本提交给应用服务器(/update)，
 * 服务器应答有新版本的 appId，每行一个；新版本以 zip 取得(/update/download)，解压到安装目录。
 */
public class AppUpdateManager
{
	/**
	 * 更新应用：zip 存入 update 目录，解压到 apps/appId/ 后删除，再重新载入该应用的配置。
	 */
	public static void doUpdate()
	{
		try
		{
			// Apps are handled one after another; an IOException on any of them ends the loop, so
			// the apps after it in the list wait for the next run.
			for (String appId : getUpdatableApps())
			{
				File zip = new File(ResourceManager.getUpdateDir() + appId + ".zip");
				FileOutputStream out = new FileOutputStream(zip);
				try
				{
					out.write(NetUtil.post(ResourceManager.getRemoteSrc("/update/download"),
							"appId=" + URLEncoder.encode(appId, "UTF-8")));
				}
				finally
				{
					out.close();
				}
				unzip(zip, ResourceManager.getInstAppDir() + appId + File.separator);
				zip.delete();
				ConfigManager.reloadAppConfig(appId);
			}
		}
		catch (IOException e)
		{
			Log.e("AppUpdateManager", "应用更新失败", e);
		}
	}

	/**
	 * 是否有可更新的应用："error" | "true" | "false"。
	 */
	public static String hasUpdatableApp()
	{
		try
		{
			return getUpdatableApps().length > 0 ? "true" : "false";
		}
		catch (Exception e)
		{
			Log.e("AppUpdateManager", "检查应用更新失败", e);
			return "error";
		}
	}

	private static String[] getUpdatableApps() throws IOException
	{
		StringBuilder form = new StringBuilder();
		for (AppConfig config : ConfigManager.getAppConfigs().values())
		{
			// Each app adds appId=version&, so app a at version 1.0 adds "a=1.0&"; the last
			// ampersand stays in the form.
			form.append(URLEncoder.encode(config.getAppId(), "UTF-8")).append('=')
					.append(URLEncoder.encode(config.getVersion(), "UTF-8")).append('&');
		}
		String reply = new String(NetUtil.post(ResourceManager.getRemoteSrc("/update"), form.toString()), "UTF-8").trim();
		// The reply is trimmed first so that an empty body gives an empty array and not one empty
		// id; "a\nb" gives [a, b].
		return reply.length() == 0 ? new String[0] : reply.split("\n");
	}

	private static void unzip(File zip, String dir) throws IOException
	{
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try
		{
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;)
			{
				File file = new File(dir + entry.getName());
				if (entry.isDirectory())
				{
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try
				{
					out.write(Stream.inputStream2Bytes(in));
				}
				finally
				{
					out.close();
				}
			}
		}
		finally
		{
			in.close();
		}
	}
}
