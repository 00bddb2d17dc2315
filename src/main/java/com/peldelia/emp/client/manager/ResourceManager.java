package com.peldelia.emp.client.manager;

import android.os.Environment;

import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.io.File;

/**
 * 
 * 路径规划： EMP_installRoot ： dataRoot + appId + /empInstallRoot/
 * 
 * appDir ： =EMP_installRoot+apps/
 * 
 * configDir ： =EMP_installRoot+config/
 * 
 * logDir ： =EMP_installRoot+log/
 * 
 * cacheDir：=EMP_installRoot+temp/cache/
 * 
 * docDir：=EMP_installRoot+doc/
 * 
 * updateDir：=EMP_installRoot+ update/
 * 
 * databaseDir：=EMP_installRoot+database/
 * 
 * downLoadDir : sdcardDir + emp/downLoad/
 * 
 * sdcardDir : if(sdCard) then (sd根目录) else (EMP_installRoot + "SDCARD/")
 * 
 */
public class ResourceManager
{
    /**
	 * installation root path
	 */
	private static String instRootpath = null;
	
	/**
	 * apps installation path
	 */
	private static String instAppDir = null;
	
	/**
	 * configuration path
	 */
	private static String configDir = null;
	
	/**
	 * userDocument path
	 */
	private static String docDir = null;
	
	/**
	 * cache document path
	 */
	private static String cacheDir = null;
	
	/**
	 * log document path
	 */
	private static String logDir = null;
	
	/**
	 * update document path
	 */
	private static String updateDir = null;
	
	/**
	 * database document path
	 */
	private static String databaseDir = null;
	
	/**
	 * downLoad document path
	 */
	
	private static String downLoadDir = null;

	/**
	 * Either the SD card root or the installation's own SDCARD folder, chosen in init.
	 */
	private static String sdcardDir = null;
	
	/**
	 * Prefixes that mark a resource reference as pointing at assets, the SD card folder, or the
	 * install root.
	 */
	public static final String ASSETSPrefix = "assets://";
	public static final String SDPrefix = "sd://";
	public static final String FILEPrefix = "file://";

	public static String getCacheDir()
	{
		return cacheDir;
	}
	
	public static String getConfigDir()
	{
		return configDir;
	}
	
	public static String getDatabaseDir()
	{
		return databaseDir;
	}
	
	public static String getDocDir()
	{
		return docDir;
	}
	
	public static String getDownLoadDir()
	{
		return downLoadDir;
	}
	
	public static String getInstAppDir()
	{
		return instAppDir;
	}
	
	public static String getInstallRootPath()
	{
		return instRootpath;
	}
	
	public static String getLogDir()
	{
		return logDir;
	}
	
	
     /**
      * 将ajax请求相对路径转换为绝对路径
      * @param url
      * @return
      */
     public static String getRemoteSrc( String url)
     {
    	 if(  url != null && url.startsWith( "/" ) )
 		{
 			// This needs ConfigManager.init to have run, since getClientConfig returns null before
 			// then.
 			String appWebUrl = ConfigManager.getClientConfig().getAppUrl();
 			return  appWebUrl + url;
 		}
    	 return url;
     }
	
	public static String getResourceAbsPathFormRes( String appId, String skin, String adapterDpi, String relativePath)
	{
		String resourcePath = relativePath;
		if (Tools.isStrEmpty(resourcePath))
		{
			return "";
		}
		// A path already under the data root, or one that holds the external storage path, is
		// taken as absolute and returned.
		if (resourcePath.startsWith(FileUtil.dataRoot)
				|| resourcePath.contains(Environment.getExternalStorageDirectory().toString())
				)
		{
			return resourcePath;
		}
		if (resourcePath.startsWith(SDPrefix))
		{
			resourcePath = resourcePath.replace(SDPrefix, sdcardDir);
		}
		else if (resourcePath.startsWith(FILEPrefix))
		{
			resourcePath = instRootpath + resourcePath.replace(FILEPrefix, "");
		}
		else if (relativePath.startsWith("/"))
		{
			// Example: with skin default, /img/a.png becomes instAppDir + current app id +
			// /res/skins/default/img/a.png.
			resourcePath = instAppDir + AppManager.getCurrentAppId() + File.separator + "res/skins/" + skin +  relativePath;
		}
		return resourcePath;
	}
	
	/**
	 * 获取res资源路径
	 * @param relativePath			相对路径
	 * @return						绝对路径
	 */
	public static String getResourcePathFormRes(String relativePath)
	{
		// The skin and dpi are looked up for the current app on each call.
		String currentAppId = AppManager.getCurrentAppId();
		String skin = AppManager.getAdapteSkin(currentAppId);
		String dpi = AppManager.getAdapteDpi(currentAppId);
		return getResourceAbsPathFormRes( currentAppId, skin, dpi, relativePath);
	}
	
	public static String getResourcePathFormRes( String templateAppId, String relativePath)
	{
		String skin = "default";
		// The skin is fixed to default, and no prefixes are handled. relativePath needs a leading
		// / to separate it from the skin folder.
		return instAppDir + templateAppId + File.separator + "res/skins/" + skin +  relativePath;
	}
	
	/**
	 * 获取src资源路径
	 * @param relativePath			相对路径
	 * @return						绝对路径
	 */
	public static String getResourcePathFromSrc( String relativePath)
	{
		if (!Tools.isStrEmpty(relativePath) && relativePath.startsWith(SDPrefix))
		{
			relativePath = relativePath.replace(SDPrefix, sdcardDir);
		}
		else if (!Tools.isStrEmpty(relativePath) && relativePath.startsWith(FILEPrefix))
		{
			relativePath = "file:" + instAppDir + AppManager.getCurrentAppId() + "/src" + relativePath.replace("file:/", "");
		}
		else if (!Tools.isStrEmpty(relativePath) && relativePath.startsWith(SDPrefix))
		{
			relativePath = relativePath.replace(SDPrefix, sdcardDir);
		}
		else if (relativePath.startsWith("/"))
		{
			// Example: /page/a.html becomes instAppDir + current app id + /src/page/a.html.
			relativePath = instAppDir + AppManager.getCurrentAppId() + "/src" + relativePath;
		}
		return relativePath;
	}
	/**
	 * 获取src资源路径
	 * @param currentAppId					当前应用
	 * @param relativePath			相对路径
	 * @return						绝对路径
	 */
	public static String getResourcePathFromSrc(String currentAppId, String relativePath)
	{
		// A null relativePath throws.
		if (relativePath.startsWith("/"))
		{
			// Same as the leading-slash case above, but for the given app instead of the current
			// one.
			relativePath = instAppDir + currentAppId + "/src" + relativePath;
		}
		return relativePath;
	}
	/**
	 * webview 相关资源操作
	 * 获取src资源路径
	 * @param relativePath			相对路径
	 * @return						绝对路径
	 */
	public static String getResourcePathFromSrcForWebview( String relativePath)
	{
		if (!Tools.isStrEmpty(relativePath) && relativePath.startsWith("local://"))
		{
			relativePath = "file:" + instAppDir + AppManager.getCurrentAppId() + "/src/" + relativePath.replace("local://", "");
		}
		else if (!Tools.isStrEmpty(relativePath) && relativePath.startsWith(SDPrefix))
		{
			relativePath = relativePath.replace(SDPrefix, sdcardDir);
		}
		else if (relativePath.startsWith("/"))
		{
			relativePath = instAppDir + AppManager.getCurrentAppId() + "/src" + relativePath;
		}
		return relativePath;
	}
	/**
	 * 获取installroot资源路径
	 * @param relativePath			相对路径
	 * @return						绝对路径
	 */
	public static String getResourcePathFromInstallRoot( String relativePath)
	{
		String resourcePath = relativePath;
		if (Tools.isStrEmpty(resourcePath))
		{
			return "";
		}
		if (resourcePath.startsWith(SDPrefix))
		{
			resourcePath = resourcePath.replace(SDPrefix, sdcardDir);
		}
		else if (resourcePath.startsWith(FILEPrefix))
		{
			resourcePath = instRootpath + resourcePath.replace(FILEPrefix, "");
		}
		else if (relativePath.startsWith("/"))
		{
			// A leading-slash path here resolves against the current app's skin folder, not
			// against the install root.
			resourcePath = getResourcePathFormRes(resourcePath);
		}
		else if (!resourcePath.startsWith(FileUtil.dataRoot)
				&& resourcePath.contains(Environment.getExternalStorageDirectory().toString()))
		{
			
		}
		return resourcePath;
	}
	
	
	/**
	 * 将安装目录下的应用路径转换为 assets 中系统模板应用的路径
	 * @param addressPath			应用文件路径
	 * @return						assets:// 开头的路径
	 */
	public static String convertToAssetPath(String addressPath){
		StringBuffer buffer=new StringBuffer();
		buffer.append(ResourceManager.ASSETSPrefix);
		// Every occurrence of instAppDir is replaced with systemTemplate/apps/, so an installed
		// app path maps to the same app inside the assets template tree.
		buffer.append(addressPath.replace( ResourceManager.getInstAppDir(), "systemTemplate/apps/" ) );
		return buffer.toString();
	}

	
	public static String getSdcarDir()
	{
		return sdcardDir;
	}
	
	public static String getUpdateDir()
	{
		return updateDir;
	}
	
	public static void init( String appId )
	{	
		// instRootpath is set first because every other directory is derived from it. Example: app
		// id x gives dataRoot + x/empInstallRoot/.
		ResourceManager.instRootpath = FileUtil.dataRoot + appId + File.separator + "empInstallRoot" + File.separator;			
		ResourceManager.instAppDir = instRootpath + "apps" + File.separator;
		ResourceManager.configDir = instRootpath + "config" + File.separator;
		ResourceManager.logDir = instRootpath + "log" + File.separator;
		ResourceManager.cacheDir = instRootpath + "temp/cache" + File.separator;
		ResourceManager.docDir = instRootpath + "doc" + File.separator;
		ResourceManager.updateDir = instRootpath + "update" + File.separator;
		ResourceManager.databaseDir = instRootpath + "database" + File.separator;
		ResourceManager.sdcardDir = FileUtil.hasSdCard ? FileUtil.SDCardRoot : (instRootpath + "SDCARD" + File.separator);
		// Must follow the sdcardDir assignment because it is built on sdcardDir.
		ResourceManager.downLoadDir = sdcardDir + "emp" + File.separator + "downLoad" + File.separator;
		
	}
	
	public static void setCacheDir(String cacheDir)
	{
		// Each setter replaces one path only. Directories derived from it are not updated, and a
		// later init overwrites them all.
		ResourceManager.cacheDir = cacheDir;
	}
	
	public static void setConfigDir(String configDir)
	{
		ResourceManager.configDir = configDir;
	}
	
	public static void setDatabaseDir(String databaseDir)
	{
		ResourceManager.databaseDir = databaseDir;
	}
	
	public static void setDocDir(String docDir)
	{
		ResourceManager.docDir = docDir;
	}
	
	public static void setDownLoadDir(String downLoadDir)
	{
		ResourceManager.downLoadDir = downLoadDir;
	}

	public static void setInstAppDir(String instAppDir)
	{
		ResourceManager.instAppDir = instAppDir;
	}
	public static void setLogDir(String logDir)
	{
		ResourceManager.logDir = logDir;
	}
	public static void setUpdateDir(String updateDir)
	{
		ResourceManager.updateDir = updateDir;
	}
	
	private String convertToInitDir(){
		return null;
	}

	/**
	 * js debug 支持：
	 * @param htmlFileFullPath  html 文件路径
	 * @return 对应的 js 文件路径，调试模式下优先使用已存在的 _emp__debug__ 文件
	 */
	public static String convertHtmlFileName(String htmlFileFullPath){
		String jsPath;
		// With no / in the name, sepIndex is -1 and the whole name is kept as the file part.
		int sepIndex = htmlFileFullPath.lastIndexOf("/");
		if(GlobalManager.isDebugMode && GlobalManager.isJSDebugEnable ){
			if(GlobalManager.isConnectJSDebugServer ){
			// Example: /a/page.html becomes /a/_emp__debug__page.js. It is used only when debug
			// mode, JS debug and the debug-server connection are all on and that file exists.
			jsPath = htmlFileFullPath.substring(0,  sepIndex+1) + "_emp__debug__" + htmlFileFullPath.substring(sepIndex+1).replaceAll("html", "js");
			if( new File( jsPath ).exists() ){
				return jsPath;
				}
			}
		}
		// Example: /a/page.html becomes /a/_emp__page.js. replaceAll changes every html in the
		// file name.
		jsPath = htmlFileFullPath.substring(0,  sepIndex+1) + "_emp__" + htmlFileFullPath.substring(sepIndex+1).replaceAll("html", "js");
		return jsPath;
	}
}
