/*
 * Wraps one native JavaScript context. All instances share a single isolate, fetched natively when
 * the class loads, and each instance creates its own context in that isolate when it is
 * constructed. runScript and dispose go through the async native calls with both handles, and
 * native code can call back into Java through callback, which forwards to the registered
 * IJavscriptCallBack.
 */
package com.peldelia.emp.client.core;

import com.peldelia.emp.client.core.javascriptEngine.IJavscriptCallBack;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.GlobalManager;

public class JavascriptEngine {

	static long isolate = getIsolate();

	private static native long getIsolate();

	private native long create();
	

	private native long createasync(long isolate);

	private native String run(long cxt, String script);
	
	private native String runasync(long isolate,long cxt, String script);
	
	private native long disposeasync(long isolate,long cxt);

	private native void enter(long cxt);

	private native void exit(long cxt);

	private native void dispose(long cxt);

	/**
	 * Created during field initialization, so every new instance already has a live context before
	 * its constructor body runs.
	 */
	private long cxt = createasync(isolate);

	IJavscriptCallBack callBack = null;

	/**
	 * Always returns a string: the callback's result, or "{}" when no callback is set, when it
	 * returns null, or when it throws, in which case the message is logged.
	 */
	public String callback(String className, String method, String args) {
		try {
			if (callBack != null) {
				String r = callBack.callBack(className, method, args);
				if (r == null) {
					r = "{}";
				}
				return r;
			}
		} catch (Throwable e) {
			Log.e("error", e.getMessage());
		}
		return "{}";
	}

	/**
	 * Clears the callback first, so callback returns "{}" rather than reaching the old handler.
	 */
	public void dispose() {
		callBack = null;
		disposeasync(isolate, cxt);
	}

	public void exit() {
		exit(cxt);
	}

	public IJavscriptCallBack getCallBack() {
		return callBack;
	}

	public String runScript(String script) {
		return runasync(isolate, cxt, script);
	}

	public void setCallBack(IJavscriptCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Active only in debug mode. Backslashes are escaped first, then quotes, newlines and carriage
	 * returns, so msg and src fit inside double-quoted script literals: a"b becomes a\"b. Always
	 * returns an empty string.
	 */
	public String writeLog(String msg, String src, String line) {
		if (GlobalManager.isDebugMode) {
			msg = msg.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
			src = src.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
			String currId = AppManager.getCurrentAppId();
			String url = GlobalManager.currUrl;
			String errorUrl = "http://" + ConfigManager.getClientConfig().getDebugServerUrl()
					+ "/jsError";
			String script = "Utils.showErrorMsg({msg:\"" + msg + "\",line:\""
					+ line + "\",action:\"" + errorUrl + "\",src:\"" + src
					+ "\",currAppId:\"" + currId + "\",url:\"" + url + "\"});";
			runScript(script);
		}
		return "";
	}
}
