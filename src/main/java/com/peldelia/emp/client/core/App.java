/*
 * Owns the process-wide client state: fifteen reusable page-window models, the stack of pages
 * currently shown, the list of live activities, and a pool of prepared JavaScript engines.
 * onCreate must run first, because it builds every list the other methods read and puts one ready
 * engine in the pool before starting a background fill. Engines are taken from the pool's head by
 * getJavascripetEngine and refilled on a worker thread, so the pool list is synchronized. Page
 * navigation keeps the model stack and the activity list in step, and loginOutApp clears both
 * before ending the process.
 */
package com.peldelia.emp.client.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.peldelia.emp.client.core.activitys.ActivityModel;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.javascriptEngine.IJavascriptEngine;
import com.peldelia.emp.client.core.javascriptEngine.JavascriptEngineFactory;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.extend.ExtenedManager;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.CrashHandler;
import com.peldelia.emp.client.uitl.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class App extends Application {

	public String coreJs;
	ArrayList<Activity> activities;
	private boolean isInit =false;// 是否初始化完成
	List<ActivityModel> modelList;
	List<IJavascriptEngine> jsContextList;

	private static int javascriptEngineType;
	List<ActivityModel> stack;
	private BroadcastReceiver receiver;

	/**
	 * Evaluates utils.js, core.js and class.js in that fixed order, then every extension widget
	 * script. An IOException on any asset skips all later scripts, including the extension ones,
	 * and is only printed, so the engine is still returned to the caller half-loaded.
	 */
	private void loadSystemLibrary(IJavascriptEngine engine) {
		InputStream data;
		try {
			// 载入系统库
			data = this.getApplicationContext().getAssets().open("js/utils.js");
			engine.evaluate(data);
			data = this.getApplicationContext().getAssets().open("js/core.js");
			engine.evaluate(data);
			data = this.getApplicationContext().getAssets().open("js/class.js");
			engine.evaluate(data);
			// 载入扩展库
			for (String script : ExtenedManager.extendWidgetJavascript) {
				engine.evaluate(script);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps entries 0..index and drops everything above, working from the top down so the indexes
	 * still to visit stay valid; for a stack of size 5 and index 2 it removes 4, then 3.
	 */
	private void removeByIndex(int index) {
		for (int i = stack.size() - 1; i > index; i--) {
			stack.remove(i);
		}
	}

	/**
	 * Builds five engines on a new thread, logging the milliseconds spent creating each and
	 * loading its libraries, and appends each one to the pool as soon as it is ready. Each call
	 * starts its own thread, so overlapping calls each add five.
	 */
	public void InitJavascriptEnginePool() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < 5; i++) {
					long start = System.currentTimeMillis();
					IJavascriptEngine e = JavascriptEngineFactory
							.getInstance(javascriptEngineType);
					Log.d("create context",
							""+(System.currentTimeMillis() - start));
					long start1 = System.currentTimeMillis();
					loadSystemLibrary(e);
					Log.d("load core",
							""+(System.currentTimeMillis() - start1));
					addJsContext(e);
				}
			}
		}).start();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void addJsContext(IJavascriptEngine engine) {
		jsContextList.add(engine);
	}

	/**
	 * Returns the first model, in modelList order, whose page url equals url; null when
	 * Tools.isStrEmpty reports url empty or nothing matches.
	 */
	public ActivityModel getActivityModelByPageUrl(String url) {
		if (!Tools.isStrEmpty(url)) {
			for (ActivityModel activityModel : modelList) {
				if (url.equals(activityModel.getPageUrl())) {
					return activityModel;
				}
			}
		}
		return null;
	}

	public int getContextListSize() {
		return jsContextList.size();
	}

	public String getCoreJs() {
		return coreJs;
	}

	/**
	 * First model not yet in use; null once all of them are marked used.
	 */
	public ActivityModel getInstance() {
		for (ActivityModel activityModel : modelList) {
			if (!activityModel.isUsed()) {
				return activityModel;
			}
		}
		return null;
	}

	/**
	 * Like getInstance(), but the model's type must also equal className.
	 */
	public ActivityModel getInstance(String className) {
		for (ActivityModel activityModel : modelList) {
			if (!activityModel.isUsed()
					&& className.equals(activityModel.getType())) {
				return activityModel;
			}
		}
		return null;
	}

	/**
	 * With an empty pool, builds and loads an engine on the caller's thread and starts a refill.
	 * Otherwise it takes the head, and when two or fewer remain it starts a refill: with 3 cached,
	 * one is taken, 2 remain, and the refill thread later adds 5 to make 7.
	 */
	public IJavascriptEngine getJavascripetEngine() {
		IJavascriptEngine e = null;
		if (jsContextList.size() == 0) {
			e = JavascriptEngineFactory.getInstance(javascriptEngineType);
			loadSystemLibrary(e);
			// 初始化上下文缓存池
			InitJavascriptEnginePool();
		} else {
			e = jsContextList.get(0);
			jsContextList.remove(0);
			if (jsContextList.size() <= 2) {
				// 初始化上下文缓存池
				InitJavascriptEnginePool();
			}
		}
		return e;
	}

	/**
	 * Drops the newest activity record and pops the top model, returning the one now on top; with
	 * stack [A,B,C] it returns B and leaves [A,B]. With fewer than two models it returns null and
	 * the stack is left unchanged.
	 */
	public ActivityModel getNextTop() {
		activities.remove(activities.size() - 1);
		int index = stack.size() - 2;
		ActivityModel top = null;
		if (index >= 0) {
			top = stack.get(stack.size() - 2);
			stack.remove(stack.size() - 1);
		}
		return top;
	}

	public List<ActivityModel> getStack() {
		return stack;
	}

	/**
	 * Reads the top model without removing it; null on an empty stack.
	 */
	public ActivityModel getTop() {
		int index = stack.size() - 1;
		ActivityModel top = null;
		if (index >= 0) {
			top = stack.get(stack.size() - 1);
		}
		return top;
	}

	/**
	 * Searches from the top down for the nearest model whose page url equals url. Stack [A,B,C,D]
	 * with B matching (i=1): j runs 3 then 2, so two activity records go, the stack becomes [A,B],
	 * and B is returned. Null when nothing matches, with nothing removed.
	 */
	public ActivityModel getTopActivityModelByUrl(String url) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).getPageUrl().equals(url)) {
				ActivityModel model = stack.get(i);
				// 目标之上的每个页面各移除一条activity记录
				for (int j = stack.size() - 1; j > i && activities.size() > 0; j--) {
					activities.remove(activities.size() - 1);
				}
				removeByIndex(i);
				return model;
			}
		}
		return null;
	}

	/**
	 * Builds three loaded engines synchronously on the calling thread and adds them to the pool.
	 */
	public void initStartJsContext() {
		IJavascriptEngine e2 = JavascriptEngineFactory
				.getInstance(javascriptEngineType);
		loadSystemLibrary(e2);
		addJsContext(e2);

		IJavascriptEngine e3 = JavascriptEngineFactory
				.getInstance(javascriptEngineType);
		loadSystemLibrary(e3);
		addJsContext(e3);

		IJavascriptEngine e4 = JavascriptEngineFactory
				.getInstance(javascriptEngineType);
		loadSystemLibrary(e4);
		addJsContext(e4);
	}

	public boolean isInit() {
		return isInit;
	}

	/**
	 * Clears the stack and models and finishes every tracked activity before the process is
	 * killed, so nothing is left to reuse the cleared lists.
	 */
	public void loginOutApp() {
		stack.clear();
		modelList.clear();
		for (int i = 0; i < activities.size(); i++) {
			Activity a = activities.get(i);
			a.finish();
		}
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 记录crash 日志
		CrashHandler crash = CrashHandler.getInstance();
		crash.init(this.getApplicationContext(), this);
		// The cast is valid because the application context of an Application is that same object.
		AppManager.setApp((App) this.getApplicationContext());
		// 配置文件管理器
		SharedPreferences prefs = getApplicationContext().getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// Stores this object's toString under the key "app" in the private "data" preferences.
		edit.putString("app", this.toString());
		edit.commit();
		javascriptEngineType = JavascriptEngineFactory.V8;
		// The lists are made here, not where they are declared, so every method that reads them
		// depends on onCreate having run.
		modelList = new ArrayList<ActivityModel>();
		stack = new ArrayList<ActivityModel>();
		activities = new ArrayList<Activity>();
		// 初始化扩展组件树
		ExtenedManager.loadExtendWidget();
		// 初始化功能窗口模型树
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 1, "utile"));
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 2, "utile"));
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 3, "utile"));
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 4, "utile"));
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 5, "utile"));
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 6, "utile"));
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 7, "utile"));
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 8, "utile"));
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 9, "utile"));
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 10, "utile"));
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 11, "utile"));
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 12, "utile"));
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 13, "utile"));

		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 14, "utile"));
		modelList.add(new ActivityModel(false, "com.peldelia.emp.client.core.activitys"
				+ ".Activity" + 15, "utile"));
		
		
		// 初始化资源管理器
		ResourceManager.init(this.getPackageName());
		// 缓存池线程与主线程共用
		jsContextList = Collections.synchronizedList(new ArrayList<IJavascriptEngine>());

		// 沙盒放在第一位并立即初始化
		IJavascriptEngine e = JavascriptEngineFactory
				.getInstance(javascriptEngineType);
		loadSystemLibrary(e);
		jsContextList.add(e);
		// 初始化上下文缓存池
		InitJavascriptEnginePool();
		// 启动事件管理器
		IntentFilter filter = new IntentFilter("com.peldelia.mobile.msg.broadcast");
		// The receiver forwards each broadcast's type and args to the newest tracked activity,
		// cast to BaseActivity, and only when that activity already has an engine; with no
		// activities the message is dropped.
		final App app = this;
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String eventType = intent.getStringExtra("type");
				String args = intent.getStringExtra("args");
				if (app.activities.size() != 0) {
					BaseActivity activity = (BaseActivity) app.activities.get(
							app.activities.size() - 1);
					if (activity.getJavascriptEngine() != null)
						EventManager.callBack(activity, "1onMsgReceive",
								eventType, args);
				}
			}
		};
		// 只收本应用(持有签名级权限者)发出的消息广播
		registerReceiver(receiver, filter, getPackageName() + ".permission.MSG_BROADCAST", null);

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void setCoreJs(String coreJs) {
		this.coreJs = coreJs;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public void setStack(List<ActivityModel> stack) {
		this.stack = stack;
	}

	/**
	 * Frees only the first model whose class name matches: it is marked unused, its page and
	 * previous urls are cleared, and it is taken off the stack so getInstance can hand it out
	 * again.
	 */
	public void setUnUsed(String className) {
		for (ActivityModel activityModel : modelList) {
			if (activityModel.getClassName().equals(className)) {
				activityModel.setUsed(false);
				activityModel.setPageUrl(null);
				activityModel.setPreUrl(null);
				stack.remove(activityModel);
				break;
			}
		}

	}

}
