/*
 * Lets page JavaScript drive the native side through an activity, with results returned as
 * strings. JSON payloads from the script become native models and pages, or are dispatched by
 * reflection to bridge objects, message classes with a static "instance" field, or static methods,
 * and errors come back as failure result text. Other calls handle page navigation, client config,
 * per-app context values, resource paths and running script files in the page's engine. Shared
 * state is the activity, the interval tasks keyed by id and a handler for delayed setTimeout
 * callbacks. The constructor registers the bridge on the activity; release detaches it and must
 * come last.
 */
package com.peldelia.emp.client.core.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.bridge.BaseBridge;
import com.peldelia.emp.client.core.component.bridge.EmpBridgeManager;
import com.peldelia.emp.client.core.component.downfile.DownFileManagerBridge;
import com.peldelia.emp.client.core.nativemodel.interf.IModel;
import com.peldelia.emp.client.core.nativemodel.other.TimerTask;
import com.peldelia.emp.client.core.result.ResultUtil;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ContextManager;
import com.peldelia.emp.client.manager.GlobalManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.config.AppConfig;
import com.peldelia.emp.client.manager.config.ClientConfig;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.emp.client.uitl.debug.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Js与Native交互类
 */
public class EmpBridge {

	/**
	 * Activity that almost every call delegates to; release sets it to null, after which any
	 * method that uses it fails.
	 */
	BaseActivity context;

	Map<String, BaseBridge> bridges;

	/**
	 * Instantiates a new emp bridge.
	 * 
	 * @param context
	 *            the context
	 */
	public EmpBridge(BaseActivity context) {
		this.context = context;
		this.bridges = new HashMap<String, BaseBridge>();
		// Assigned here although declared further down; field initializers such as mHandler have
		// already run before this constructor body.
		this.timerTasks = new HashMap<String, TimerTask>();
		// Registers this bridge on the activity; release undoes it with setEmpBridge(null).
		context.setEmpBridge(this);
	}

	public void alert(String message) {
		// Shows a dialog with the fixed title "message" and a single "ok" button that only
		// dismisses it.
		AlertDialog.Builder b = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.btn_star).setTitle("message")
				.setMessage(message).setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		b.create().show();
	}

	/**
	 * Running interval tasks keyed by the id given to setInterval; setInterval, clearInterval and
	 * clearAllInterval keep it in step with the tasks that are running.
	 */
	Map<String, TimerTask> timerTasks;

	public void clearAllInterval() {
		Set<String> keys = timerTasks.keySet();
		Iterator<String> it = keys.iterator();
		// Stops every task inside the loop and clears the map once afterwards, so nothing is
		// removed while iterating.
		while (it.hasNext()) {
			String key = it.next();
			TimerTask task = timerTasks.get(key);
			if (task != null) {
				task.stop();
			}
		}
		timerTasks.clear();
	}

	public void clearInterval(String modelid) {
		TimerTask task = timerTasks.get(modelid);
		// An unknown id does nothing, so clearing twice or clearing an id that was never set has
		// no effect.
		if (task != null) {
			task.stop();
			timerTasks.remove(modelid);
		}
	}

	/**
	 * 通过json串构造model对象
	 * 
	 * @param jsonText
	 * @return
	 */
	public String createNativeObject(String jsonText) {
		try {
			// A JSONException is rethrown as a RuntimeException with a fixed message; on success
			// the new model's id string is returned.
			JSONObject json = JSONObject.parseObject(jsonText);
			IModel model = context.createNativeObject(json);
			return model.getModelId();
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("js 下传的json有误！");
		}
	}

	/**
	 * 创建PageModel
	 */
	public void createPage(String pageModel) {
		DebugLog.timestamp("start excute java code");
		Log.d("","page string size:"+pageModel.length());
		// Parsing happens outside the try, so a malformed page string propagates as the parser's
		// own exception; only a JSONException from createPageOnStart is wrapped.
		JSONObject pagejson = JSONObject.parseObject(pageModel);
		DebugLog.timestamp("end jsonstr to obj code");
		try {
			context.createPageOnStart(pagejson);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("js 下传的json有误！");
		}
	}

	/**
	 * Creates the UI model.
	 * 
	 * @param jsonText
	 *            the jsonText
	 * @return the string
	 */
	public String createUIModel(String jsonText) {
		try {
			JSONObject json = JSONObject.parseObject(jsonText);
			IModel model = context.createUIModel(json);
			return model.getModelId();
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException("js 下传的json有误！");
		}
	}

	public org.json.JSONObject debug(String params) {
		return context.debug(params);
	}

	public void deleteDownFile(String fileMd5) {
		DownFileManagerBridge.getInstance(context).deleteDownFile(fileMd5);
	}

	/**
	 * js端 调用 android端 bridge方法
	 * 
	 * @param bridgeName
	 * @param params
	 * @return
	 */
	public String fireBridgeMethod(String bridgeName, String params) {
		// Params look like {"method": name, "value": {...}}. A missing or empty "value" selects
		// the no-argument overload, e.g. {"method":"open"} calls open(), while
		// {"method":"open","value":{"id":1}} calls open(JSONObject) with {"id":1}.
		BaseBridge bridge = EmpBridgeManager.getBridge(context, bridgeName);
		String resultStr = "";
		try {
			JSONObject pObj = JSONObject.parseObject(params);
			String methodName = pObj.getString("method");
			JSONObject value = new JSONObject();
			if (pObj.containsKey("value")) {
				value = pObj.getJSONObject("value");
			}
			if (!value.isEmpty()) {
				Class<? extends BaseBridge> c = bridge.getClass();
				Method method = c.getMethod(methodName, new Class[] { JSONObject.class });
				if (method != null) {
					// The target must be public and return a String; any other return type fails
					// this cast and ends in the failure result.
					resultStr = (String) method.invoke(bridge, new Object[] { value });
				}
				Log.d("invokeMethod", "class:" + c.getName() + ",method:" + methodName + ",params:"
						+ value);
			} else {
				Log4j.debug("baseauth", "无参数");
				Class<? extends BaseBridge> c = bridge.getClass();
				Method method = c.getMethod(methodName);
				if (method != null) {
					resultStr = (String) method.invoke(bridge);
				}
				Log.d("invokeMethod", "class:" + c.getName() + ",method:" + methodName + ",params:"
						+ value);
			}

		} catch (Throwable e) {
			// Any throwable, including an unknown method name or a failing invoke, becomes
			// ResultUtil failure text, so the caller always receives a string.
			Log.e("invokeMethod", "invokeBridgeMethod occur error!", e);
			resultStr = ResultUtil.getFailureResult(e.toString()).toString();
		}
		return resultStr;
	}

	public String fireModelMethod(String modelId, String params) {
		return context.fireModelMethod(modelId, params);
	}

	/**
	 * 调用native消息实现
	 * 
	 * @param classStr
	 * @param params
	 * @return
	 */
	public String fireMsgMethod(String classStr, String params) {
		/**
		 * json格式： { "method": "方法名", "value": Object }
		 */
		try {
			// classStr must be a fully qualified class name with a static field named "instance";
			// the method takes (JSONObject, BaseActivity) when "value" is present, otherwise only
			// BaseActivity.
			JSONObject pObj = JSONObject.parseObject(params);
			String methodName = pObj.getString("method");
			Class<?> msgClass = Class.forName(classStr);

			if (pObj.containsKey("value")) {
				// "value" is read as a string and parsed again, so it may be given either as a
				// nested object or as a string holding JSON.
				JSONObject value = JSONObject.parseObject(pObj.getString("value"));
				// Field.get ignores its argument for a static field, so this reads the shared
				// instance.
				Object msgInstance = msgClass.getDeclaredField("instance").get(msgClass);

				Method method = msgClass.getMethod(methodName, JSONObject.class, BaseActivity.class);
				Object resultObj = method.invoke(msgInstance, value, context);
				// A null return from the target makes this method return null rather than an empty
				// string.
				if (resultObj != null) {
					return resultObj.toString();
				}
			} else {

				Object msgInstance = msgClass.getDeclaredField("instance").get(msgClass);

				Method method = msgClass.getMethod(methodName, BaseActivity.class);
				Object resultObj = method.invoke(msgInstance, context);
				if (resultObj != null) {
					return resultObj.toString();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as an unknown class, a missing "instance" field or a missing
			// method, is returned as failure result text.
			return ResultUtil.getFailureResult(e.toString()).toString();
		}

		return null;
	}

	/**
	 * js端 调用 android端 bridge方法 类似bridge方法，只是不是通过classname和方法名 反射，而是直接通过java类反射到方法直接调用
	 * 
	 * @param className
	 * @param params
	 * @return
	 */
	public String fireStaticMethod(String className, String params) {

		String resultStr = "";
		try {
			Log.d("invokeMethod", "class:" + className + ",params:" + params);
			JSONObject pObj = JSONObject.parseObject(params);
			String methodName = pObj.getString("method");
			// Stays null when "value" is absent and is passed to the method as null, unlike
			// fireBridgeMethod, which switches overloads.
			JSONObject value = null;
			if (pObj.containsKey("value")) {
				value = pObj.getJSONObject("value");
			}
			Class<?> c = Class.forName(className);
			// Only the single-JSONObject signature is looked up, so the target must be a public
			// method taking one JSONObject.
			Method method = c.getMethod(methodName, JSONObject.class);
			if (method != null) {
				// For a static method invoke ignores the receiver argument; the result must be a
				// String or the cast fails into the failure result.
				resultStr = (String) method.invoke(c, value);
			}
			Log.d("invokeMethod", "class:" + className + ",method:" + methodName + ",params:" + value);
		} catch (Throwable e) {
			Log.e("invokeMethod", "invokeStaticMethod occur error!", e);
			resultStr = ResultUtil.getFailureResult(e.toString()).toString();
		}
		return resultStr;
	}
	
	/**
	 * [获取应用列表]<BR>
	 * 根据应用id排序，获取列表
	 * 
	 * @return the all apps
	 */
	public String getAllApps() {
		HashMap<String, AppConfig> configs = ConfigManager.getAppConfigs();
		Object[] appids = configs.keySet().toArray();
		// Sorts the ids in natural order; for string ids this is lexicographic, e.g. "10" sorts
		// before "9".
		Arrays.sort(appids);
		JSONArray arr = new JSONArray();
		for (Object key : appids) {
			AppConfig config = configs.get(key);
			JSONObject json = JsonUtil.toJSON(config);
			String iconpic = config.getIcon();
			// A non-empty icon is replaced by its local resource path for that app; an empty icon
			// stays as the config serialized it.
			if (!Tools.isStrEmpty(iconpic)) {
				String localpath = ResourceManager.getResourcePathFormRes(config.getAppId(), iconpic);
				json.put("icon", localpath);
			}
			arr.add(json);
			JsonUtil.toJSON(config);
		}
		return arr.toString();
	}

	/**
	 * [获取应用程序的doc目录地址]
	 * 
	 * @return the app doc path
	 */
	public String getAppDocPath() {
		return ResourceManager.getDocDir();
	}

	/**
	 * Gets the app package name.
	 * 
	 * @return the app package name
	 */
	public String getAppPackageName() {
		return context.getPackageName();
	}

	/**
	 * 获取客户端配置
	 * 
	 * @return
	 */
	public String getClientConfig() {
		ClientConfig clientConfig = ConfigManager.getClientConfig();
		// Returns "{}" when no client config is loaded, so the caller always gets JSON text.
		return clientConfig == null ? "{}" : JsonUtil.toJSON(clientConfig).toJSONString();
	}
	
	/**
	 * 获取context的值
	 * 
	 * @param key
	 * @return
	 */
	public String getContextValue(String key) {
		String currentAppId = AppManager.getCurrentAppId();
		String getvalue = ContextManager.getAppContext(currentAppId).get(key);
		// A missing key yields "" rather than null.
		return getvalue == null ? "" : getvalue;
	}

	/**
	 * [获取当前运行appid]
	 * 
	 * @param param
	 *            the param
	 * @return the app id
	 */
	public String getCurrentAppId(String param) {
		// The parameter is ignored; the result is always the current app id.
		return AppManager.getCurrentAppId();
	}

	/**
	 * Gets the params.
	 * 
	 * @return the params
	 */
	public String getParams() {
		return context.getParams_2();
	}

	public void goBack(String params) {
		// {"url":"/test/test1", "params":{}, "animation":"left",
		// “paramIsObject”:true}
		try {
			JSONObject objects = JSONObject.parseObject(params);
			String backurl = JsonUtil.getString(objects, "url");
			String pageParams = JsonUtil.getString(objects, "params");
			String animation = JsonUtil.getString(objects, "animation");
			boolean paramIsObject = JsonUtil.getBoolean(objects, "paramIsObject");
			String effect = animation;
			// With no animation the back transition defaults to "slideright".
			if (Tools.isStrEmpty(animation)) {
				effect = "slideright";
			}
			context.goBack(backurl, pageParams, effect, paramIsObject);
		} catch (Exception e) {
			// Any failure, including unparsable params, falls back to the three-argument goBack
			// with an empty url and "slideright".
			context.goBack("", "slideright", false);
		}
	}

	/**
	 * Go to.
	 * 
	 * @param params
	 *            the params
	 */
	public void goTo(String params) {
		// { "params":{}, "url":"/test/pageODPDown",
		// "animation":"right", "orientation":"landscape" }
		JSONObject obj = JSONObject.parseObject(params);
		String url = obj.getString("url");
		// Stores the raw url globally before it is mapped to a local file path.
		GlobalManager.currUrl = url;
		String pageParams = obj.getString("params");
		boolean isDestroySelf = JsonUtil.getBoolean(obj, "isDestroySelf");
		String animation = JsonUtil.getString(obj, "animation");
		String effect = animation;
		if (Tools.isStrEmpty(animation)) {
			// With no animation the forward transition defaults to "slideleft", the counterpart of
			// goBack's default.
			effect = "slideleft";
		}
		String orientation = JsonUtil.getString(obj, "orientation");
		String localUrl = ResourceManager.getResourcePathFromSrc(url);
		localUrl = ResourceManager.convertHtmlFileName(localUrl);
		// Absent page params become "{}", so the activity always receives JSON text.
		if (pageParams == null) {
			pageParams = "{}";
		}
		boolean paramIsObject = JsonUtil.getBoolean(obj, "paramIsObject");
		context.goTo(localUrl, pageParams, isDestroySelf, effect, orientation, paramIsObject);
	}

	public void includeFile(String fileName) {
		// Records the include under "/src" plus the converted name, before the name is resolved to
		// a file path.
		context.saveIncludeFile("/src" + ResourceManager.convertHtmlFileName(fileName));
		fileName = ResourceManager.convertHtmlFileName(ResourceManager.getResourcePathFromSrc(fileName));
		if (!FileUtil.isFileExist(fileName)) {
			// When the file is not found at its local resource path, it is read from the asset
			// path.
			fileName = ResourceManager.convertToAssetPath(fileName);
		}
		Log.d("file", "include文件路径：" + fileName);
		StringBuffer retContent = new StringBuffer();
		// The file's script is evaluated as one script with Emp.page.isRender set to true before
		// it and false after it.
		retContent.append("Emp.page.isRender=true;");
		retContent.append(new String(FileUtil.read(fileName)));
		retContent.append("Emp.page.isRender=false;");
		context.getJavascriptEngine().evaluate(retContent.toString());
	}

	/**
	 * [支持javascript文件的加载] <br/>
	 * 
	 * @param fileName
	 */
	public void includeJs(String fileName) {

		// /srv_abc.js
		FileInputStream is = null;
		try {
			is = new FileInputStream(new File(ResourceManager.getResourcePathFromSrc(fileName)));
			// Failures are only printed and nothing reaches the caller; the finally block closes
			// the stream whether evaluation succeeded or not.
			context.getJavascriptEngine().evaluate(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void log(String message) {
		Log.i("emp", message);
	}

	public void log(String tag, String message) {
		Log.i(tag, message);
	}

	public void logE(String message) {
		Log.e("emp", message);
	}

	/**
	 * A Handler built without a Looper binds to the Looper of the thread creating the bridge, so
	 * setTimeout callbacks run on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message code 1 is the only one handled; it fires the page's "setTimeout"
				// callback with an empty argument list "[]".
				EventManager.callBack(context, "setTimeout", "[]");
				break;

			default:
				break;
			}
		}

	};

	public void pause(String time) {
		// time is parsed as milliseconds, and a non-numeric value throws NumberFormatException;
		// each call queues its own message, so two pauses give two callbacks.
		mHandler.sendEmptyMessageDelayed(1, Integer.parseInt(time));
	}

	public void pauseDownFile(String fileMd5) {
		DownFileManagerBridge.getInstance(context).pauseDonwFile(fileMd5);
	}

	/**
	 * 重新开始下载
	 * 
	 * @param fileMd5
	 * @param str
	 *            JSONObject
	 */
	public void reStartDownFile(String fileMd5, String str) {
		DownFileManagerBridge.getInstance(context).reStartDownFile(fileMd5, str);
	}

	/**
	 * 释放
	 */
	public void release() {
		// 页面关闭时丢弃未到时的 setTimeout 消息
		mHandler.removeMessages(1);
		// Pending setTimeout messages are removed first so none fires after the bridge is detached
		// from the activity.
		context.setEmpBridge(null);
		context = null;
	}

	/**
	 * 更新客户端配置
	 * 
	 * @param jsonText
	 */
	public void saveClientConfig(String jsonText) {
		// Only keys present in the JSON overwrite fields; all others keep their current values,
		// and every value is stored as a string.
		ClientConfig clientConfig = ConfigManager.getClientConfig();
		try {
			JSONObject json = JSONObject.parseObject(jsonText);
			if (json.containsKey("clientversion")) {
				clientConfig.setClientversion(json.getString("clientversion"));
			}
			if (json.containsKey("theme")) {
				clientConfig.setTheme(json.getString("theme"));
			}
			if (json.containsKey("maxImageCache")) {
				clientConfig.setMaxImageCache(json.getString("maxImageCache"));
			}
			if (json.containsKey("notifyToken")) {
				clientConfig.setNotifyToken(json.getString("notifyToken"));
			}
			if (json.containsKey("pageEffectIn")) {
				clientConfig.setPageEffectIn(json.getString("pageEffectIn"));
			}
			if (json.containsKey("pageEffectOut")) {
				clientConfig.setPageEffectOut(json.getString("pageEffectOut"));
			}
			if (json.containsKey("appServerAddress")) {
				clientConfig.setAppServerAddress(json.getString("appServerAddress"));
			}
			if (json.containsKey("appServerPort")) {
				clientConfig.setAppServerPort(json.getString("appServerPort"));
			}
			if (json.containsKey("appServerName")) {
				clientConfig.setAppServerName(json.getString("appServerName"));
			}
			if (json.containsKey("messageServerAddress")) {
				clientConfig.setMessageServerAddress(json.getString("messageServerAddress"));
			}
			if (json.containsKey("messageServerPort")) {
				clientConfig.setMessageServerPort(json.getString("messageServerPort"));
			}
			if (json.containsKey("appServerSecurityPort")) {
				clientConfig.setAppServerSecurityPort(json.getString("appServerSecurityPort"));
			}
			if (json.containsKey("entryPage")) {
				clientConfig.setEntryPage(json.getString("entryPage"));
			}
			if (json.containsKey("entryAppId")) {
				clientConfig.setEntryAppId(json.getString("entryAppId"));
			}
			if (json.containsKey("seqId")) {
				clientConfig.setSeqId(json.getString("seqId"));
			}
			if (json.containsKey("debugServerUrl")) {
				clientConfig.setDebugServerUrl(json.getString("debugServerUrl"));
			}
			if (json.containsKey("jsDebugEnable")) {
				clientConfig.setJsDebugEnable(json.getString("jsDebugEnable"));
			}
			if (json.containsKey("debugMode")) {
				clientConfig.setDebugMode(json.getString("debugMode"));
			}
			if (json.containsKey("logLevel")) {
				clientConfig.setLogLevel(json.getString("logLevel"));
			}

			if (json.containsKey("showStatusBar")) {
				clientConfig.setShowStatusBar(json.getString("showStatusBar"));
			}
			// Saving happens only if every step succeeds; a JSONException skips the save and is
			// only printed.
			ConfigManager.saveClientConfig(clientConfig);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置context的值
	 * 
	 * @param key
	 * @param value
	 */
	public void setContextValue(String key, String value) {

		// Writes into the context store of the current app, the same store getContextValue reads
		// from.
		ContextManager.getAppContext(AppManager.getCurrentAppId()).set(key, value);
	}

	/**
	 * [修改当前运行appId]
	 * 
	 * @param params
	 *            the params
	 */
	public void setCurrentAppId(String params) {
		AppManager.setCurrentAppId(params);
		// Switches the current app id first, then calls adapte with the same id.
		AppManager.adapte(params);
	}

	/**
	 * [变更皮肤]
	 * 
	 * @param params
	 *            the params
	 */
	public void setCurrentSkinId(String params) {
		AppManager.setCurrentSkinId(params);
	}

	/**
	 * Sets the interval.
	 * 
	 * @param pointer
	 *            the pointer
	 * @param timespan
	 *            the timespan
	 * @return the string
	 */
	public String setInterval(String pointer, String timespan) {
		// 同一id再次设置时先停掉原来的定时任务
		clearInterval(pointer);
		// Because clearInterval ran first, each pointer maps to at most one running task.
		TimerTask task = new TimerTask(context);
		task.setModelId(pointer);
		// Passes 1000 and the parsed timespan to start; a non-numeric timespan throws
		// NumberFormatException before the task is stored.
		task.start(1000, Integer.parseInt(timespan));
		timerTasks.put(pointer, task);
		// Returns the task's toString value, not the pointer id.
		return task.toString();
	}

	/**
	 * 添加时间戳标记
	 * 
	 */
	public void timestamp(String msg) {
		DebugLog.timestamp(msg);
	}

	/**
	 * 轻提示
	 * 
	 * @param message
	 */
	public void toast(String message) {
		Log4j.debug("toast" + message);
		Toast.makeText(context, message, 2000).show();
	}
}
