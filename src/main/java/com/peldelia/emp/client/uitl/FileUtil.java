/*
 * Opens and reads files by path, sending paths that start with ResourceManager.ASSETSPrefix to the
 * app's assets and all others to the file system, and lists subdirectories. The static fields are
 * computed when the class is first used, so AppManager.setApp must have run before then.
 */
package com.peldelia.emp.client.uitl;

import android.os.Environment;

import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 文件工具；"assets://" 开头的路径从应用的 assets 读取
 */
public class FileUtil
{
	/** 应用数据目录的上级，加上包名即应用的数据目录 */
	public static String dataRoot = new File(AppManager.getApp().getApplicationInfo().dataDir).getParent()
			+ File.separator;
	/**
	 * Read once at class load; a card mounted or removed later does not change it.
	 */
	public static boolean hasSdCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	public static String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	public static boolean isFileExist(String path)
	{
		return path != null && new File(path).exists();
	}

	public static InputStream getFileInputStream(String path) throws IOException
	{
		if (path.startsWith(ResourceManager.ASSETSPrefix))
		{
			// The prefix is cut off, so what remains is the path inside assets.
			return AppManager.getApp().getAssets().open(path.substring(ResourceManager.ASSETSPrefix.length()));
		}
		return new FileInputStream(path);
	}

	/**
	 * 读取整个文件，失败时返回空内容
	 */
	public static byte[] read(String path)
	{
		InputStream in = null;
		try
		{
			in = getFileInputStream(path);
			return Stream.inputStream2Bytes(in);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A failed read and an empty file both give zero bytes.
			return new byte[0];
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 目录下的子目录(完整路径)；目录不存在时为 null
	 */
	public static ArrayList<String> getSubDirs(String path)
	{
		File[] files = new File(path).listFiles();
		// listFiles also gives null when the path is a plain file or cannot be read.
		if (files == null)
		{
			return null;
		}
		ArrayList<String> dirs = new ArrayList<String>();
		for (File file : files)
		{
			if (file.isDirectory())
			{
				dirs.add(file.getAbsolutePath());
			}
		}
		return dirs;
	}
}
