package com.peldelia.emp.client.core.javascriptEngine;

import android.content.Context;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.JavascriptEngine;
import com.peldelia.emp.client.core.component.EmpBridge;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.uitl.Stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Runs scripts in the V8 engine and routes the engine's native calls into EmpBridge.
 */
public class V8JavascriptEngine implements IJavascriptEngine,IJavscriptCallBack {
	EmpBridge empBrdiger=null;
	BaseActivity context=null;
	static {
		try {
			System.loadLibrary("v8android");
		} catch (Throwable e2) {
			Log.e("", e2.getMessage());
		}
	}
	JavascriptEngine je = new JavascriptEngine();
	public  V8JavascriptEngine() {	
		// Registers this object so scripts reach callBack.
		je.setCallBack(this);
	}

	@Override
	public void bind(Context c) {
		// c must be a BaseActivity. Until bind runs, callBack answers "{}".
		this.empBrdiger=new EmpBridge((BaseActivity) c);
	}

	@Override
	public void evaluate(String script) {
		// After dispose je is null, so evaluating becomes a no-op.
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
		try {
			long tOpenJSFile = System.currentTimeMillis();
			// The whole stream is read. The text is decoded with the platform default charset.
			byte[] buffer = Stream.inputStream2Bytes(script);
			String t = new String(buffer);
			long time = System.currentTimeMillis() - tOpenJSFile;
			android.util.Log.e("read file:", time + "");
			this.je.runScript(t);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed here whether or not reading succeeded, so callers must not
			// reuse it.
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
		this.je.dispose();
		this.empBrdiger=null;
		this.je=null;
	}
	
	@Override
	public String callBack(String fun, String json1,String json2) {
		// Returns "{}" before bind or after dispose, and "" for commands with no result or unknown
		// names.
		if(this.empBrdiger==null)return "{}";
		String returnValue="";
		if("createPage".equals(fun)){
			this.empBrdiger.createPage(json1);
		}else if("fireModelMethod".equals(fun)) {
			return this.empBrdiger.fireModelMethod(json1,json2);	
		}else if("fireMsgMethod".equals(fun)) {
			return this.empBrdiger.fireMsgMethod(json1,json2);	
		}else if("fireBridgeMethod".equals(fun)) {
			return this.empBrdiger.fireBridgeMethod(json1,json2);	
		}else if("goTo".equals(fun)) {
			this.empBrdiger.goTo(json1);
		}else if("getAllApps".equals(fun)){
			String result= this.empBrdiger.getAllApps();
			Log.d("return value",result);
			return result;	
		}else if("log".equals(fun)){
			this.empBrdiger.log(json1,json2);
		}else if("log2".equals(fun)){
			this.empBrdiger.log(json1,json2);
		}else if("setCurrentAppId".equals(fun)){
			this.empBrdiger.setCurrentAppId(json1);
		}else if("goBack".equals(fun)){
			this.empBrdiger.goBack(json1);
		}else if("createUIModel".equals(fun)){
			this.empBrdiger.createUIModel(json1);
		}else if("fireStaticMethod".equals(fun)){
			return this.empBrdiger.fireStaticMethod(json1,json2);	
		}else if("alert".equals(fun)){
			this.empBrdiger.alert(json1);	
		}else if("toast".equals(fun)){
			this.empBrdiger.toast(json1);	
		}else if("includeFile".equals(fun)){
			this.empBrdiger.includeFile(json1);	
		}else if("getContextValue".equals(fun)){
			return this.empBrdiger.getContextValue(json1);	
		}else if("setContextValue".equals(fun)){
			this.empBrdiger.setContextValue(json1,json2);	
		}else if("setInterval".equals(fun)){
			this.empBrdiger.setInterval(json1,json2);
		}else if("clearInterval".equals(fun)){
			this.empBrdiger.clearInterval(json1);	
		}else if("clearAllInterval".equals(fun)){
			this.empBrdiger.clearAllInterval();	
		}else if("saveClientConfig".equals(fun)){
			this.empBrdiger.saveClientConfig(json1);	
		}else if("setCurrentSkinId".equals(fun)){
			this.empBrdiger.setCurrentSkinId(json1);	
		}else if("getClientConfig".equals(fun)){
			return this.empBrdiger.getClientConfig();	
		}else if("pauseDownFile".equals(fun)){
			this.empBrdiger.pauseDownFile(json1);	
		}else if("deleteDownFile".equals(fun)){
			this.empBrdiger.deleteDownFile(json1);	
		}else if("pauseDownFile".equals(fun)){
			this.empBrdiger.pauseDownFile(json1);	
		}else if("reStartDownFile".equals(fun)){
			this.empBrdiger.reStartDownFile(json1,json2);	
		}else if("debug".equals(fun)){
			return this.empBrdiger.debug(json1).toString();	
		}else if("pause".equals(fun)){
			this.empBrdiger.pause(json1);	
		}else if("createNativeObject".equals(fun)){
			this.empBrdiger.createNativeObject(json1);	
		}
		return "";
	}
}
