/*
 * Provides file system operations for callers that pass a JSON object whose "filename" entry is
 * turned into a real path by ResourceManager.getResourcePathFromInstallRoot. Each method resolves
 * that path on its own and acts on it through java.io.File. The outcome is wrapped in a ResultUtil
 * success or failure result and returned as a string. The class holds no state, so calls need no
 * particular order.
 */
package com.peldelia.emp.client.core.nativeAbility;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.result.ResultUtil;
import com.peldelia.emp.client.manager.ResourceManager;

import java.io.IOException;

public class File
{

	public static String createFile(JSONObject params)
	{

		String filepath = ResourceManager.getResourcePathFromInstallRoot(params.getString("filename"));
		try
		{
			// The folder is everything before the last "/". A resolved path with no "/" makes
			// lastIndexOf return -1, and substring then throws StringIndexOutOfBoundsException.
			String folderPath = filepath.substring(0, filepath.lastIndexOf("/"));
			// Parent folders are created first so that createNewFile does not fail on a missing
			// directory. Both boolean results are ignored, so an existing file or folder still
			// yields success.
			new java.io.File(folderPath).mkdirs();
			new java.io.File(filepath).createNewFile();
		}
		catch (IOException e)
		{
			// The checked IOException is rethrown unchecked, so the caller gets an exception
			// rather than a failure result.
			throw new RuntimeException(e);
		}

		return ResultUtil.getSuccessResult().toString();
	}

	public static String deleteFile(JSONObject params)
	{

		String filepath = ResourceManager.getResourcePathFromInstallRoot(params.getString("filename"));
		// This is the only method here that reports a failure result. java.io.File.delete returns
		// false for a missing file or a non-empty directory.
		if (!new java.io.File(filepath).delete())
		{
			return ResultUtil.getFailureResult("delete failed: " + filepath).toString();
		}

		return ResultUtil.getSuccessResult().toString();
	}

	public static String exists(JSONObject params)
	{

		String filepath = ResourceManager.getResourcePathFromInstallRoot(params.getString("filename"));

		// Booleans and numbers become result strings by concatenation, for example "true" or
		// "1024".
		return ResultUtil.getSuccessResult(new java.io.File(filepath).exists() + "").toString();
	}

	public static String getFileName(JSONObject params)
	{

		String filepath = ResourceManager.getResourcePathFromInstallRoot(params.getString("filename"));

		return ResultUtil.getSuccessResult(new java.io.File(filepath).getName()).toString();
	}

	public static String getFilePath(JSONObject params) throws Throwable
	{

		String filepath = ResourceManager.getResourcePathFromInstallRoot(params.getString("filename"));

		// getCanonicalPath can throw IOException, which is why this method declares throws
		// Throwable.
		return ResultUtil.getSuccessResult(new java.io.File(filepath).getCanonicalPath()).toString();
	}

	public static String getModifiedDate(JSONObject params)
	{

		String filepath = ResourceManager.getResourcePathFromInstallRoot(params.getString("filename"));

		// The time is in milliseconds since the epoch, and it is 0 when the file does not exist.
		return ResultUtil.getSuccessResult(new java.io.File(filepath).lastModified() + "").toString();
	}

	public static String getParent(JSONObject params)
	{

		String filepath = ResourceManager.getResourcePathFromInstallRoot(params.getString("filename"));

		// getParent returns null for a path with no parent part, and that null is passed straight
		// into the result.
		return ResultUtil.getSuccessResult(new java.io.File(filepath).getParent()).toString();
	}

	public static String getSDRoot(JSONObject params)
	{

		return ResultUtil.getSuccessResult(ResourceManager.getSdcarDir()).toString();
	}

	public static String isFolder(JSONObject params)
	{

		String filepath = ResourceManager.getResourcePathFromInstallRoot(params.getString("filename"));

		return ResultUtil.getSuccessResult(new java.io.File(filepath).isDirectory() + "").toString();
	}

	public static String length(JSONObject params)
	{

		String filepath = ResourceManager.getResourcePathFromInstallRoot(params.getString("filename"));

		// The length is reported as "0" for a file that does not exist.
		return ResultUtil.getSuccessResult(new java.io.File(filepath).length() + "").toString();
	}

	public static String list(JSONObject params)
	{
		String filepath = ResourceManager.getResourcePathFromInstallRoot(params.getString("filename"));
		// list returns null when the path is not a readable directory, and the loop below then
		// throws NullPointerException.
		String[] files = new java.io.File(filepath).list();
		JSONArray ret = JSONArray.parseArray("[]");
		// Entries are prefixed with the caller's unresolved filename, not the resolved path, so
		// results keep the caller's form. For example, "docs" containing "a.txt" gives
		// "docs/a.txt".
		String prefix = params.getString("filename");
		if (!prefix.endsWith(java.io.File.separator))
		{
			prefix += java.io.File.separator;
		}
		for (String file : files)
		{
			ret.add(prefix + file);
		}

		return ResultUtil.getSuccessResult(ret).toString();
	}

	public static String listFiles(JSONObject params)
	{

		String filepath = ResourceManager.getResourcePathFromInstallRoot(params.getString("filename"));
		// Unlike list, this returns absolute resolved paths, and it has the same null result for a
		// path that is not a directory.
		java.io.File[] files = new java.io.File(filepath).listFiles();
		JSONArray ret = JSONArray.parseArray("[]");
		for (java.io.File file : files)
		{

			ret.add(file.getAbsolutePath());
		}

		return ResultUtil.getSuccessResult(ret).toString();
	}

	public static String mkdir(JSONObject params)
	{

		String filepath = ResourceManager.getResourcePathFromInstallRoot(params.getString("filename"));
		// Only the last folder is created, and the ignored boolean means success is reported even
		// when nothing was made.
		new java.io.File(filepath).mkdir();

		return ResultUtil.getSuccessResult().toString();
	}

	public static String mkdirs(JSONObject params)
	{

		String filepath = ResourceManager.getResourcePathFromInstallRoot(params.getString("filename"));
		new java.io.File(filepath).mkdirs();

		return ResultUtil.getSuccessResult().toString();
	}
}
