/*
 * Runs JavaScript on a native engine loaded from the v8android library and answers the engine's
 * calls back into Java by forwarding them to an EmpBridge. The constructor registers this object
 * as the engine's callback. bind must then be called with a BaseActivity, because until the bridge
 * exists callBack answers every command with "{}". After dispose the engine reference is null, so
 * both evaluate methods return without running anything.
 */
package com.peldelia.emp.client.core.javascriptEngine;

import android.content.Context;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.JavascriptEngine;
import com.peldelia.emp.client.core.component.EmpBridge;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.uitl.Stream;

import java.io.IOException;
import java.io.InputStream;

public class V8JavascriptEngine implements IJavascriptEngine,IJavscriptCallBack {
	EmpBridge empBridge=null;
	BaseActivity context=null;
	static {
		try {
			System.loadLibrary("v8android");
		} catch (Throwable e2) {
			Log.e("", e2.getMessage());
		}
	}
	/**
	 * Created at field initialization, before the constructor body registers the callback.
	 */
	JavascriptEngine je = new JavascriptEngine();
	public  V8JavascriptEngine() {	
		je.setCallBack(this);
	}

	@Override
	public void bind(Context c) {
		// The context must be a BaseActivity or the cast throws; each call replaces the previous
		// bridge.
		this.empBridge=new EmpBridge((BaseActivity) c);
	}

	@Override
	public void evaluate(String script) {
		if (this.je == null) {
			return;
		}
		this.je.runScript(script);
	}

	@Override
	public void evaluate(InputStream script) {
		if (this.je == null) {
			return;
		}
		// Once past the null check the stream is closed in every case; on an IOException the error
		// is printed and the script is not run.
		try {
			long tOpenJSFile = System.currentTimeMillis();
			// The whole stream is read. The text is decoded with the platform default charset.
			byte[] buffer = Stream.inputStream2Bytes(script);
			String t = new String(buffer);
			// The read time in milliseconds is logged at error level before the script runs.
			long time = System.currentTimeMillis() - tOpenJSFile;
			android.util.Log.e("read file:", time + "");
			this.je.runScript(t);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				script.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void exit() {
		je.exit();
	}

	@Override
	public void dispose() {
		// The native engine is released first; clearing the bridge also makes callBack return "{}"
		// from then on.
		this.je.dispose();
		this.empBridge=null;
		this.je=null;
	}
	
	@Override
	public String callBack(String command, String arg1,String arg2) {
		if(this.empBridge==null)return "{}";
		if("createPage".equals(command)){
			this.empBridge.createPage(arg1);
		}else if("fireModelMethod".equals(command)) {
			return this.empBridge.fireModelMethod(arg1,arg2);	
		}else if("fireMsgMethod".equals(command)) {
			return this.empBridge.fireMsgMethod(arg1,arg2);	
		}else if("fireBridgeMethod".equals(command)) {
			return this.empBridge.fireBridgeMethod(arg1,arg2);	
		}else if("goTo".equals(command)) {
			this.empBridge.goTo(arg1);
		}else if("getAllApps".equals(command)){
			String result= this.empBridge.getAllApps();
			Log.d("return value",result);
			return result;	
		}else if("log".equals(command)){
			// log and log2 both go to the same two-argument bridge log.
			this.empBridge.log(arg1,arg2);
		}else if("log2".equals(command)){
			this.empBridge.log(arg1,arg2);
		}else if("setCurrentAppId".equals(command)){
			this.empBridge.setCurrentAppId(arg1);
		}else if("goBack".equals(command)){
			this.empBridge.goBack(arg1);
		}else if("createUIModel".equals(command)){
			this.empBridge.createUIModel(arg1);
		}else if("fireStaticMethod".equals(command)){
			return this.empBridge.fireStaticMethod(arg1,arg2);	
		}else if("alert".equals(command)){
			this.empBridge.alert(arg1);	
		}else if("toast".equals(command)){
			this.empBridge.toast(arg1);	
		}else if("includeFile".equals(command)){
			this.empBridge.includeFile(arg1);	
		}else if("getContextValue".equals(command)){
			return this.empBridge.getContextValue(arg1);	
		}else if("setContextValue".equals(command)){
			this.empBridge.setContextValue(arg1,arg2);	
		}else if("setInterval".equals(command)){
			this.empBridge.setInterval(arg1,arg2);
		}else if("clearInterval".equals(command)){
			this.empBridge.clearInterval(arg1);	
		}else if("clearAllInterval".equals(command)){
			this.empBridge.clearAllInterval();	
		}else if("saveClientConfig".equals(command)){
			this.empBridge.saveClientConfig(arg1);	
		}else if("setCurrentSkinId".equals(command)){
			this.empBridge.setCurrentSkinId(arg1);	
		}else if("getClientConfig".equals(command)){
			return this.empBridge.getClientConfig();	
		}else if("pauseDownFile".equals(command)){
			this.empBridge.pauseDownFile(arg1);	
		}else if("deleteDownFile".equals(command)){
			this.empBridge.deleteDownFile(arg1);	
		}else if("pauseDownFile".equals(command)){
			this.empBridge.pauseDownFile(arg1);	
		}else if("reStartDownFile".equals(command)){
			this.empBridge.reStartDownFile(arg1,arg2);	
		}else if("debug".equals(command)){
			// Returns the string form of whatever the bridge's debug call yields.
			return this.empBridge.debug(arg1).toString();	
		}else if("pause".equals(command)){
			this.empBridge.pause(arg1);	
		}else if("createNativeObject".equals(command)){
			this.empBridge.createNativeObject(arg1);	
		}
		return "";
	}
}
