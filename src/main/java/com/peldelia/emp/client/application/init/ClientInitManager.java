/*
 * Prepares the client's on-disk layout at start-up. init creates every install directory and then
 * copies the bundled client config out of the assets, unless that copy already exists. isInited
 * checks only for the copied file, so its presence is the single marker of a finished setup. The
 * directories are made on every call, before that check, so folders that were removed are created
 * again even on an initialised client.
 */
package com.peldelia.emp.client.application.init;

import android.content.Context;

import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.Stream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 客户端初始化：建立安装目录，并从 assets 写出客户端配置文件。
 * 配置文件存在即表示客户端已初始化。
 */
public class ClientInitManager
{
	/** assets 中的客户端配置 */
	private static final String CLIENT_CONFIG = "config/clientConfig.xml";

	public static boolean isInited()
	{
		return FileUtil.isFileExist(ResourceManager.getInstallRootPath() + CLIENT_CONFIG);
	}

	public static void init(Context context)
	{
		String[] dirs = { ResourceManager.getInstAppDir(), ResourceManager.getConfigDir(),
				ResourceManager.getLogDir(), ResourceManager.getCacheDir(), ResourceManager.getDocDir(),
				ResourceManager.getUpdateDir(), ResourceManager.getDatabaseDir(), ResourceManager.getDownLoadDir() };
		for (String dir : dirs)
		{
			new File(dir).mkdirs();
		}
		if (isInited())
		{
			return;
		}
		InputStream in = null;
		FileOutputStream out = null;
		try
		{
			in = context.getAssets().open(CLIENT_CONFIG);
			out = new FileOutputStream(ResourceManager.getInstallRootPath() + CLIENT_CONFIG);
			out.write(Stream.inputStream2Bytes(in));
		}
		catch (IOException e)
		{
			// A failed copy is only logged, so init still returns normally to its caller.
			Log.e("ClientInitManager", "客户端初始化失败", e);
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
