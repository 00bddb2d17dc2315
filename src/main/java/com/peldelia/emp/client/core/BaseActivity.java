/*
 * Base Android activity for pages whose UI is built by running a script file. onCreate sets up a
 * LocalActivityManager, the main layout and the app's script engine bound to this activity;
 * loadPage then evaluates the script named by the "jsUrl" extra, and fireOnLoadEvent raises
 * "1onLoad" with the page params. The script builds widgets through createPageOnStart and
 * createUIModel, which walk a JSON model tree, create each node with ModelFactory, register it in
 * objects by modelId and nest it in its parent container. goTo, goBack, refresh and gotoPage start
 * intents carrying jsUrl, jsonData and paramIsObject, and keep the App's stack of ActivityModel
 * entries in step. A RefreshHandler registered with AppManager reloads the page or broadcasts
 * "_refresh" when a file recorded by saveIncludeFile changes, and onActivityResult turns scanner,
 * camera, gallery and video results into script callbacks.
 */
package com.peldelia.emp.client.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.peldelia.emp.client.core.activitys.ActivityModel;
import com.peldelia.emp.client.core.activitys.BaseGroupActivity;
import com.peldelia.emp.client.core.component.EmpBridge;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.component.ModelFactory;
import com.peldelia.emp.client.core.component.bridge.BaseCapacityBridge;
import com.peldelia.emp.client.core.component.bridge.EmpBridgeManager;
import com.peldelia.emp.client.core.component.downfile.DownFileManagerBridge;
import com.peldelia.emp.client.core.component.msg.BackService;
import com.peldelia.emp.client.core.javascriptEngine.IJavascriptEngine;
import com.peldelia.emp.client.core.nativeAbility.ShakeListener;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.interf.IModel;
import com.peldelia.emp.client.core.nativemodel.interf.INativeUIModel;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.GlobalManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.Act;
import com.peldelia.emp.client.uitl.ClassUtil;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.emp.client.uitl.debug.DebugLog;
import com.peldelia.emp.client.uitl.debug.DebugManager;
import com.peldelia.emp.demo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 基础Activity
 *
 */
public class BaseActivity extends Activity {
	/**
	 * 是否已按过一次后退键
	 */
	private static boolean isExit = false;
	/**
	 * Clears isExit when the delayed message from exit() arrives, so a second back press only
	 * quits within the 2000 ms window; being static, the flag and handler are shared by every
	 * page.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * Chooses the dialog's context: the grandparent when this page sits two levels deep in hosting
	 * activities, otherwise this activity, including the case where only a parent exists.
	 */
	public void alert(String msg) {
		Context context = getParent();
		if (context != null) {
			if (getParent().getParent() != null) {
				context = getParent().getParent();
			} else {
				context = this;
			}
		} else {
			context = this;
		}
		// A single "ok" button that only dismisses the dialog; nothing is reported back to the
		// caller.
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.btn_star).setTitle("message")
				.setMessage(msg)
				.setPositiveButton("ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	
	/**
	 * 改变切换界面动画
	 * @param animation 动画
	 * @return void
	 */
	private void changeAnimation(String animation) {
		// Must run right after startActivity or finish for overridePendingTransition to take
		// effect. Matching is case-sensitive against the ANIMATION_* values, so goTo lowercases
		// first; any other name, or null, keeps the default transition.
		if ("slideleft".equals(animation)) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if ("slideright".equals(animation)) {
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else if ("slideup".equals(animation)) {
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		} else if ("slidedown".equals(animation)) {
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
		} else if ("fade".equals(animation)) {
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else if ("zoom".equals(animation)) {
			overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		}
	}
	
	/**
	 * 创建listview的原生对象树
	 *
	 * @param createModel
	 * @param groupModel
	 * @param widgetsByTag
	 * @param widgetsByAdapterTag 
	 */
	private void createListviewNativeObjects(com.alibaba.fastjson.JSONObject createModel,
			BaseContainerUIModel groupModel,
			HashMap<String, BaseWidgetModel> widgetsByTag,
			HashMap<String, ArrayList<BaseWidgetModel>> widgetsByAdapterTag) {
		// Recursive twin of createNativeObjects that also fills the tag maps. Any exception ends
		// the walk of this subtree silently, and nodes already created stay registered in objects;
		// a node without "children" gets a null array, so the size() call throws and recursion
		// stops there.
		try {
			IModel obj = createListviewNativeObject(createModel, widgetsByTag,
					widgetsByAdapterTag);
			// The cast requires every node placed under a container to be a BaseWidgetModel.
			if (groupModel != null) {
				groupModel.add((BaseWidgetModel) obj);
			}
			// 获得所有孩子
			JSONArray childrenModels = createModel.getJSONArray("children");
			for (int i = 0; i < childrenModels.size(); i++) {
				com.alibaba.fastjson.JSONObject child = childrenModels.getJSONObject(i);
				// Children are only reached through a container; if obj is not a
				// BaseContainerUIModel the cast throws and the caught exception skips them.
				createListviewNativeObjects(child, (BaseContainerUIModel) obj,
						widgetsByTag, widgetsByAdapterTag);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Every file url passed to saveIncludeFile; RefreshHandler and sendBroadRefresh ignore urls
	 * not in this list.
	 */
	private ArrayList<String> allUrls = new ArrayList<String>();
	/** 父页面路径 */
	private String parentUrl = "";
	/**
	 * Maps an included file url to the page paths (from "/src" on) that included it, each taken
	 * from parentUrl at the time saveIncludeFile ran.
	 */
	private HashMap<String, ArrayList<String>> parentUrls = new HashMap<String, ArrayList<String>>();
	/**
	 * 退出当前应用程序
	 */
	private void exit() {
		// First back press sets the flag, shows a toast and schedules mHandler to clear it after
		// 2000 ms; a press while the flag is still set hands over to Act.exit.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次后退键退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Act.exit(this);
		}
	}

	
	/**
	 * Registered with AppManager by loadPage and onNewIntent, so it serves whichever page
	 * registered last.
	 */
	final class RefreshHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what == 1 reloads this page with its own params, from the url in msg.obj when one is
			// given. Any other message carries, in msg.obj, the url of a changed file. That file is
			// handled only if this page recorded it through saveIncludeFile.
			if(msg.what==1){
				Log.d("refresh", "刷新当前页面,"+page);
				refresh(msg.obj == null ? page : msg.obj.toString(),params);
			}else{
				Log.d("refresh", "不在当前页面，"+msg.obj);
				if(allUrls.contains(msg.obj)){
					if(parentUrls.containsKey(msg.obj)){
						ArrayList<String> arrayList = parentUrls.get(msg.obj);
						// page must contain "/src", as substring(-1) would throw. Example: page
						// ".../src/a/index.js" gives "/src/a/index.js"; if that is among the
						// file's includers this page reloads, and every other includer is sent a
						// "_refresh" broadcast.
						String p_url = page.substring(page.indexOf("/src"));
						for(int i=0;i<arrayList.size();i++){
							if(p_url.equals(arrayList.get(i))){
								refresh(page, params);
							}else{
								sendBroadRefresh(arrayList.get(i));
							}
						}
					}else{
						sendBroadRefresh(msg.obj.toString());
					}
				}
			}
		}
	}
	
	/**
	 * Only urls this page recorded are broadcast; receivers listen for action "_refresh" and read
	 * the "url" extra.
	 */
	private void sendBroadRefresh(String url){
		if(allUrls.contains(url)){
			Intent intent = new Intent("_refresh");
			intent.putExtra("url", url);
			sendBroadcast(intent);
		}
	}
	

	/********** 动画 *******************/
	/** 动画 从右到左切换 */
	public static final String ANIMATION_SLIDELEFT = "slideleft";
	/** 动画 从左到右切换 */
	public static final String ANIMATION_SLIDERIGHT = "slideright";
	/** 动画 从下到上切换 */
	public static final String ANIMATION_SLIDEUP= "slideup";
	/** 动画 从上到下切换 */
	public static final String ANIMATION_SLIDEDOWN= "slidedown";
	/** 动画 渐渐显示 */
	public static final String ANIMATION_FADE= "fade";
	/** 动画 缩放显示 */
	public static final String ANIMATION_ZOOM= "zoom";
	
	
	/**
	 * Gives callers a JSON text even before any params arrived.
	 */
	public String getParams_2() {
		return params != null ? params : "{}";
	}

	/** json 数据 */
	protected String params = null;

	/** 是否是json对象 */
	private boolean paramIsObject = false;
	
	
	/**
	 * Set in onCreate from getApplication(); onKeyDown, onDestroy and goBack rely on it.
	 */
	protected App app = null;
	
	/**
	 * Holds the page view; createPageOnStart keeps at most one child here by replacing the first.
	 */
	public LinearLayout ll_main = null;

	/**
	 * Set from outside through setEmpBridge; onDestroy clears its intervals and releases it.
	 */
	private EmpBridge empBridge;
	/**
	 * Created in onCreate; onDestroy checks it for the key "downfile" to unregister the download
	 * receiver.
	 */
	protected Map<String, Object> functions;
	BroadcastReceiver receiver;
	/**
	 * Each receiver in this list is unregistered in onDestroy, so receivers added here must
	 * already be registered.
	 */
	private ArrayList<BroadcastReceiver> receiverList = new ArrayList<BroadcastReceiver>();
	

	public Map<String, Object> getFunctions() {
		return functions;
	}

	public EmpBridge getEmpBridge() {
		return empBridge;
	}
	
	/**
	 * Created in single-activity mode in onCreate; create and destroy are forwarded to it by hand.
	 */
	protected LocalActivityManager mactivityGroup = null;
	
	/**
	 * modelId和原生对象的映射
	 */
	protected Map<String, IModel> objects = null;

	
	
	
	/** 当前页面地址 */
	protected String page = null;

	/**
	 * Class name from the "model" extra, which goTo sets to the ActivityModel's class; onDestroy
	 * passes it to app.setUnUsed.
	 */
	protected String model = null;
	
	/**
	 * 调试管理器
	 */
	protected DebugManager debugManager = null;



	
	/**
	 * javascript引擎
	 */
	private IJavascriptEngine javascriptEngine;

	/**
	 * volatile because the worker thread in debug writes it while the calling thread polls it.
	 */
	volatile JSONObject debugResult = null;

	/** 刷新任务 */
	protected Handler refreshHand = new RefreshHandler();

	
	
	public IJavascriptEngine getJavascriptEngine() {
		return javascriptEngine;
	}

	public void setJavascriptEngine(IJavascriptEngine javascriptEngine) {
		this.javascriptEngine = javascriptEngine;
	}

	/**
	 * 调试js应用用的
	 *
	 * @param postData
	 * @return
	 */
	public JSONObject debug(String postData) {

		// Runs DebugManager.debug on a new thread and blocks the caller, polling every 200 ms,
		// until a result appears. The field is reset before the thread starts so a stale result
		// cannot be returned; a failure yields an empty JSONObject, as does an interrupt while no
		// result exists yet.
		if (debugManager == null) {
			debugManager = new DebugManager();
		}
		debugResult = null;
		new Thread() {
			@Override
			public void run() {
				try {
					debugResult = debugManager.debug(postData);
				} catch (Exception e) {
					e.printStackTrace();
					debugResult = new JSONObject();
				}
			}
		}.start();
		while (true) {
			if (debugResult != null) {
				JSONObject temp = debugResult;
				debugResult = null;
				return temp;
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				if (debugResult == null) {
					return new JSONObject();
				}
			}
		}
	}

	/**
	 * Lets a subclass call Activity.onCreate directly, skipping this class's setup.
	 */
	protected void doSuperCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * True when onCreate only requested landscape; onDestroy then skips teardown, since nothing
	 * else was set up in that instance.
	 */
	boolean isRecreate = false;
	
	/**
	 * Passes -1 to select the default activity_main layout, then registers the activity with the
	 * app.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		onCreate(savedInstanceState, -1);
		app.addActivity(this);
	}
	/**
	 * A non-negative layoutid replaces activity_main; that layout must still contain ll_main.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutid) {
		try {
			String orientation = getIntent().getStringExtra("orientation");

			app = (App) getApplication();
			// 横屏页面先切换方向，Activity随后会被重建
			if ("horizontal".equals(orientation)
					&& this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
				// The check passes only while no orientation was requested, so once landscape is
				// set the next pass runs the full setup. Returning here skips loadPage, so no
				// script runs in this instance.
				isRecreate = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_main);
				return;
			}
			super.onCreate(savedInstanceState);
			mactivityGroup = new LocalActivityManager(this, true);
			mactivityGroup.dispatchCreate(savedInstanceState);
			if (layoutid < 0) {
				setContentView(R.layout.activity_main);
			} else {
				setContentView(layoutid);
			}
			// functions and objects are created before initJsContext so code reached from the
			// bound script finds them.
			functions = new HashMap<String, Object>();

			ll_main = (LinearLayout) findViewById(R.id.ll_main);

			// Insertion order is kept, so iterating objects follows creation order, with each
			// parent before its children.
			objects = new LinkedHashMap<String, IModel>();

			// 初始化动态脚本脚本环境
			initJsContext();
			// 添加摇动监听
			new ShakeListener(this)
					.setOnShakeListener(new ShakeListener.OnShakeListener() {

						@Override
						public void onShake() {
							// Forwards a shake to the script as callback "1onShake" with empty
							// arguments.
							EventManager.callBack(BaseActivity.this,
									"1onShake", "");
						}
					});
			
			// Keeps the soft keyboard hidden when the page opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			
			//隐藏状态栏
			if ("false".equals(ConfigManager.getClientConfig().getShowStatusBar())) {
				//定义全屏参数  
				int flag= WindowManager.LayoutParams.FLAG_FULLSCREEN;
				//设置当前屏幕为全屏模式  
				getWindow().setFlags(flag, flag); 
			}
			

		} catch (NullPointerException e) {
			//出现空指针时跳转到启动页
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			ll_main = (LinearLayout) findViewById(R.id.ll_main);
			// Any NullPointerException during setup lands here: a blank layout is shown,
			// StartUpActivity is started and this page finishes, so loadPage and the onLoad event
			// never run.
			startActivity(new Intent(app.getApplicationContext(),StartUpActivity.class));
			finish();
			return;
		}

		// The script must be evaluated before "1onLoad" fires so its handler exists when the event
		// is raised.
		loadPage();
		
		fireOnLoadEvent();
	}
	
	/**
	 * 初始化javascript引擎并绑定当前页面
	 */
	protected void initJsContext(){
		// Uses the single engine held by the app and binds it to this activity; subclasses may
		// override to change setup.
		this.javascriptEngine = app.getJavascripetEngine();
		javascriptEngine.bind(this);
	}

	/**
	 * Without a "jsUrl" extra it returns before registering refreshHand, leaving page null. jsUrl
	 * must contain "/src", because parentUrl is cut from there, e.g. ".../src/pages/home.js" gives
	 * "/src/pages/home.js"; that substring runs outside any try.
	 */
	protected void loadPage() {
		Intent intent = getIntent();

		if (intent == null || intent.getStringExtra("jsUrl") == null)
			return;

		// 设置刷新处理
		AppManager.setHandel(refreshHand);
		
		String url = intent.getStringExtra("jsUrl");
		parentUrl = url.substring(url.indexOf("/src"));
		
		
		model = intent.getStringExtra("model");
		if (intent == null || intent.getStringExtra("jsUrl") == null)
			return;

		page = intent.getStringExtra("jsUrl");
		params = intent.getStringExtra("jsonData");
		paramIsObject = intent.getBooleanExtra("paramIsObject", false);
		InputStream in = null;
		try {
			// When no file exists at jsUrl the path is converted to an asset path. Any failure is
			// only printed, so the page stays blank while onLoad still fires; the stream is closed
			// in finally.
			String assetPath = intent.getStringExtra("jsUrl");
			// 文件不存在时转为asset路径
			if(!FileUtil.isFileExist(assetPath)){
				assetPath = ResourceManager.convertToAssetPath(assetPath);
			}
			DebugLog.timestamp("start load page.....");
			in = FileUtil.getFileInputStream(assetPath);
			getJavascriptEngine().evaluate(in);
			DebugLog.timestamp("end page load");
			DebugLog.println();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts a page path given relative to src into the form stored in the stack, so goBack can
	 * match it with getTopActivityModelByUrl.
	 */
	protected String getReallyPage(String uiPageAssetPath) {
		String url = ResourceManager
				.getResourcePathFromSrc(uiPageAssetPath);
		url = ResourceManager.convertHtmlFileName(url);
		return url;
	}

	
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when an existing page is brought back; it takes the refresh task back and raises
		// "1onBack" with the passed data, using "{}" when none was sent. A NullPointerException
		// from a page whose state was lost is swallowed.
		super.onNewIntent(intent);
		// 回到本页面，刷新任务交还本页面
		AppManager.setHandel(refreshHand);
		String data = intent.getStringExtra("jsonData");
		if (data == null) {
			data = "{}";
		}
		boolean isObj = intent.getBooleanExtra("paramIsObject", false);
		try {
			fireOnBackEvent(data, isObj);
		} catch (NullPointerException e) {
			//处理非正常情况下被回收问题
		}
	}
	
	/**
	 * dealCallBackData shapes params according to paramIsObject before the event is sent.
	 */
	protected void fireOnLoadEvent() {
		EventManager.callBack(this, "1onLoad",
				JsonUtil.dealCallBackData(params, paramIsObject).toJSONString());

	}

	public void fireOnBackEvent(String data, boolean isObject) {
		EventManager.callBack(this, "1onBack", JsonUtil
				.dealCallBackData(data, isObject).toJSONString());
	}

	/**
	 * The script decides how a back press is handled; onKeyDown calls this whenever more than one
	 * page is on the stack.
	 */
	public void pressBackKey() {
		EventManager.callBack(this, "1onPressBackKeySystem", "");
	}

	protected void onResume() {
		super.onResume();
		// Only the first resume after going to background clears the shared flag and stops
		// BackService; it pairs with onStop.
		if(GlobalManager.isInBackground){
			GlobalManager.isInBackground = false;
			Log.d("app", "程序激活，进入前台");
			BackService.actionStop(this);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		try {
			// Teardown is skipped for the instance that only switched orientation. Steps run in
			// order, and any NullPointerException ends teardown at that step, leaving the
			// remaining steps undone.
			if (isRecreate == false) {
				objects = null;
				for (int i = 0; i < receiverList.size(); i++) {
					// 销毁广播
					this.unregisterReceiver(receiverList.get(i));
				}
				if (mactivityGroup != null) {
					mactivityGroup.dispatchDestroy(isFinishing());
				}
				if (this.getFunctions().containsKey("downfile")) {
					unregisterReceiver(DownFileManagerBridge.getInstance(this).fileReceiptBroadCast);
					DownFileManagerBridge.setNULL();
				}
				// 退栈
				app.setUnUsed(model);
				javascriptEngine.dispose();
				this.getEmpBridge().clearAllInterval();
				this.getEmpBridge().release();
			}
		} catch (NullPointerException e) {
			//处理非正常情况下被回收问题
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Checked on every stop: when no process of this package is in the foreground, the shared
		// background flag is set and BackService starts.
		if (!isAppOnForeground()) {
			Log.d("app", "程序切到后台");
			// app切至后台
			GlobalManager.isInBackground = true;
			BackService.actionStart(this);
		}
	}

	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as not in the foreground.
		if (appProcesses == null)
			return false;

		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A page inside a tab group hands its keys to the group, as goBack does.
		if (getParent() instanceof BaseGroupActivity) {
			// Returns true for every key event it does not delegate, so keys other than back are
			// consumed too.
			return getParent().onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With a single stack entry, back goes through the double-press exit; otherwise the
			// script handles it.
			if (app.getStack().size() == 1) {
				exit();
			} else {
				pressBackKey();
			}
		}
		return true;
	}

	/**
	 * 创建页面UI模型并渲染到ll_main中
	 *
	 * @param pageModels
	 *            页面模型配置
	 */
	public void createPageOnStart(com.alibaba.fastjson.JSONObject pageModels) {
		// Builds the whole model tree first; nothing is shown when the root model cannot be found.
		INativeUIModel model = createUIModel(pageModels);
		if (model == null) {
			return;
		}
		// Layout params are set on the model before render and again on the native widget it
		// produces.
		model.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		DebugLog.timestamp("end ui model create");
		model.render();
		DebugLog.timestamp("end native obj create");
		if (model != null && model.getNativeWidget() != null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			model.getNativeWidget().setLayoutParams(layoutParams);
			// Only the first child is swapped, so ll_main always holds the latest page view.
			if (ll_main.getChildCount() > 0) {
				// 替换掉已有的页面视图
				View oldView = ll_main.getChildAt(0);
				ll_main.removeView(oldView);
				ll_main.addView(model.getNativeWidget());
			} else {
				ll_main.addView(model.getNativeWidget());
			}
			DebugLog.timestamp("end native obj render");
		}
	}

	public INativeUIModel createUIModel(com.alibaba.fastjson.JSONObject pageModels){
		// Builds a tree that is not attached to any parent container.
		return createUIModel(pageModels,null);
	}
	/**
	 * 创建页面UI模型
	 *
	 * @param pageModels
	 *            页面模型配置
	 * @param groupModel
	 *            假如groupModel不为null就添加到groupModel中
	 */
	public INativeUIModel createUIModel(com.alibaba.fastjson.JSONObject pageModels,
			BaseContainerUIModel groupModel) {
		// The root is looked up by its modelId after the whole tree is built, so the result is
		// null when pageModels is null or the root node was never registered.
		INativeUIModel model = null;

		if (pageModels != null) {
			String id;
			try {
				id = pageModels.getString("modelId");
			} catch (JSONException e) {
				return model;
			}

			createNativeObjects(pageModels, groupModel);
			model = (INativeUIModel) objects.get(id + "");

		}
		return model;
	}

	/**
	 * 创建所有的原生对象
	 *
	 * @param createModel
	 * @param groupModel
	 *            假如groupModel不为null就添加到groupModel中
	 */
	private void createNativeObjects(com.alibaba.fastjson.JSONObject createModel,
			BaseContainerUIModel groupModel) {

		// Each node is created, added to groupModel when one is given, then recursed into with
		// itself as the parent. Any exception, including the null "children" array of a leaf, is
		// swallowed and ends that branch.
		try {
			// 加载创建新的对象
			IModel obj = createNativeObject(createModel);
			if (groupModel != null) {
				groupModel.add((BaseWidgetModel) obj);
			}
			// 获得所有孩子
			JSONArray childrenModels = createModel.getJSONArray("children");
			for (int i = 0; i < childrenModels.size(); i++) {
				com.alibaba.fastjson.JSONObject child = childrenModels.getJSONObject(i);
				createNativeObjects(child, (BaseContainerUIModel) obj);
			}
		} catch (Exception e) {
		}

	}

	
	/**
	 * Reads modelId, then content.constructionInfo for ModelFactory, and applies the whole content
	 * as properties. The object is stored under modelId, replacing any earlier object with the
	 * same id. A JSONException is printed and returns whatever was built so far, possibly null.
	 */
	public IModel createNativeObject(com.alibaba.fastjson.JSONObject object) {
		IModel innerObject = null;
		// 创建新的对象
		String modelId = null;
		try {
			modelId = object.getString("modelId");

			com.alibaba.fastjson.JSONObject content = object.getJSONObject("content");
			com.alibaba.fastjson.JSONObject constructionInfo = content
					.getJSONObject("constructionInfo");

			innerObject = ModelFactory.createObject(this, constructionInfo);
			// 设置属性
			innerObject.setProperties(content);
			innerObject.setModelId(modelId);

			objects.put(modelId, innerObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return innerObject;
	}
	
	
	/**
	 * Same as createUIModel, but fills widgetsByTag and widgetsByAdapterTag on the way.
	 */
	public INativeUIModel createListviewUIModel(
			com.alibaba.fastjson.JSONObject pageModels, BaseContainerUIModel groupModel,
			HashMap<String, BaseWidgetModel> widgetsByTag,
			HashMap<String, ArrayList<BaseWidgetModel>> widgetsByAdapterTag) {
		INativeUIModel model = null;

		if (pageModels != null) {
			String id;
			try {
				id = pageModels.getString("modelId");
			} catch (JSONException e) {
				return model;
			}
			createListviewNativeObjects(pageModels, groupModel, widgetsByTag,
					widgetsByAdapterTag);
			model = (INativeUIModel) objects.get(id + "");

		}

		return model;
	}
	
	/**
	 * 创建单个listview原生对象
	 *
	 * @param object
	 * @param widgetsByTag
	 * @param widgetsByAdapterTag 
	 */
	public IModel createListviewNativeObject(com.alibaba.fastjson.JSONObject object,
			HashMap<String, BaseWidgetModel> widgetsByTag,
			HashMap<String, ArrayList<BaseWidgetModel>> widgetsByAdapterTag) {
		IModel innerObject = null;
		// 创建新的对象
		String modelId = null;
		try {
			modelId = object.getString("modelId");

			com.alibaba.fastjson.JSONObject content = object.getJSONObject("content");
			com.alibaba.fastjson.JSONObject constructionInfo = content
					.getJSONObject("constructionInfo");

			innerObject = ModelFactory.createObject(this, constructionInfo);
			// 设置属性
			innerObject.setProperties(content);
			innerObject.setModelId(modelId);
			
			// content is serialized and parsed again for each key read.
			String contentJson = JsonUtil.getJsonString(object, "content");
			String tag = JsonUtil.getJsonString(
					com.alibaba.fastjson.JSONObject.parseObject(contentJson), "tag");
			String adapterTag = JsonUtil.getJsonString(
					com.alibaba.fastjson.JSONObject.parseObject(contentJson),
					"adapterTag");

			if (innerObject instanceof BaseWidgetModel) {
				if (!(Tools.isStrEmpty(tag))) {
					// 设置标签
					((BaseWidgetModel) innerObject).setTag(tag);
					// put overwrites, so widgetsByTag keeps only the last widget created for a
					// given tag.
					widgetsByTag.put(tag, (BaseWidgetModel) innerObject);
				}
			}
			if (innerObject instanceof BaseWidgetModel) {
				if (!(Tools.isStrEmpty(adapterTag))) {
					// 设置widgetsByAdapterTag
					ArrayList<BaseWidgetModel> list = widgetsByAdapterTag
							.get(adapterTag);
					if (list == null) {
						list = new ArrayList<BaseWidgetModel>();
					}
					list.add((BaseWidgetModel) innerObject);
					widgetsByAdapterTag.put(adapterTag, list);
				}
			}
			objects.put(modelId, innerObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return innerObject;
	}

	public Map<String, IModel> getObjects() {
		return objects;
	}

	public IModel getObjectByKey(String key) {
		return objects.get(key);
	}

	// 执行model方法
	public String fireModelMethod(String modelId, String params) {
		// The params argument shadows the page's params field. Example: {"method":"m","value":"v"}
		// calls m with "v" on the model by reflection through ClassUtil and returns its result as
		// a string.
		IModel model = objects.get(modelId);
		// params is a JSON string whose "method" and "value" fields name the method to call on the
		// model registered under modelId, and its argument.
		com.alibaba.fastjson.JSONObject call = com.alibaba.fastjson.JSONObject.parseObject(params);
		return ClassUtil.fireObjectMethod(model, call.getString("method"),
				call.getString("value"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The bridge is fetched first because every branch except the scanner reports to the
		// callback id it stores. Request codes 4, 0, 2, 1 and 3 are each handled by one branch,
		// and only results with RESULT_OK are acted on.
		super.onActivityResult(requestCode, resultCode, data);
		Log4j.debug("baseauth", "执行成功");
		BaseCapacityBridge capacityBridge = (BaseCapacityBridge) EmpBridgeManager
				.getBridge(this,"baseCapacityBridge");
		Log4j.debug("baseauth", "回调Id:" + capacityBridge.getSeletePhotoId());
		if (requestCode == 4 && resultCode == RESULT_OK) {
			String rdata = data.getStringExtra("twocode");
			String value = EventManager.getArgs(rdata);
			Log4j.debug("code", "code：" + rdata);
			EventManager.callBack(this, "BarCodeScanner", value);
		} else if (requestCode == 0 && resultCode == RESULT_OK) {
			String picturePath = capacityBridge.getPicturePath();
			String value = EventManager.getArgs(picturePath);
			Log4j.debug("baseauth", "路径：" + picturePath);
			EventManager.callBack(this, capacityBridge.getSeletePhotoId(), value);
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			// 相册内选择照片
			if (data == null)
				return;
			// The picked image's uri is resolved to a file path through the MediaStore DATA
			// column.
			Uri selectedImage = data.getData();
			String[] filePathColumn = {
			MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			String pwidth = capacityBridge.getSeletePhotoPwidth();
			// Resizes only when a width other than "0" or empty is given and the image is wider.
			// Example: "/x/IMG_1.jpg" wider than "200" becomes <sd dir>emp/temp/IMG_1_200.jpg; the
			// file name must contain a dot.
			if (pwidth != null && !"0".equals(pwidth) && !"".equals(pwidth)) {
				// 开始压缩图片
				Log4j.debug("baseauth", "开始压缩图片，新宽度：" + pwidth);
				// 宽
				Bitmap srcBitmap = ImageUtil.getBitmapFromSrc(picturePath);
				if (srcBitmap.getWidth() > Integer.parseInt(pwidth)) {
					Bitmap bitmap = ImageUtil.scaleImg(srcBitmap, Integer.parseInt(pwidth));
					// 压缩后的图片存放在临时目录
					File tempFile = new File(ResourceManager.getSdcarDir() + "emp" + File.separator + "temp/");
					if (!tempFile.exists()) {
						tempFile.mkdirs();
					}
					// emp/temp/testPic_200.jpg
					String newImagNamePath = ResourceManager.getSdcarDir() + "emp" + File.separator + "temp/"
							+ picturePath.substring(picturePath.lastIndexOf("/") + 1, picturePath.lastIndexOf(".")) + "_" + pwidth + ".jpg";
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(newImagNamePath);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.flush();
								out.close();
								bitmap.recycle();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					picturePath = newImagNamePath;
				}
				srcBitmap.recycle();
			}
			picturePath = picturePath.replaceFirst(ResourceManager.getSdcarDir(),
					"sd://");
			Log4j.debug("baseauth", "picturePath:" + picturePath);
			String value = EventManager.getArgs(picturePath);
			EventManager.callBack(this, capacityBridge.getSeletePhotoId(), value);
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			String picturePath = capacityBridge.getVideoPath();
			String value = EventManager.getArgs(picturePath);
			EventManager.callBack(this, capacityBridge.getSeletePhotoId(), value);
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			// 照相机
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			FileOutputStream out = null;
			String path = ResourceManager.getSdcarDir() + "emp" + File.separator + "temp/" + UUID.randomUUID() + ".jpg";

			File tempFile = new File(ResourceManager.getSdcarDir() + "emp/temp/");
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
			try {
				out = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			bitmap.recycle();
			String picturePath = path.replaceFirst(ResourceManager.getSdcarDir(),
					"sd://");
			EventManager.callBack(this, capacityBridge.getSeletePhotoId(),
					EventManager.getArgs(picturePath));
		}
	}
	
	public App getApp() {
		return app;
	}

	// -------------------跳转-------------------
		
	/**
	 * 跳转到其他页面;当页面在堆栈中不存在时，打开新页面;当界面在堆栈中存在时，回退到该界面，并且传回参数
	 * @param url 页面路径
	 * @param data 页面之间传值的数据
	 * @param animation 页面切换的动画
	 * @param isObject 页面之间传值的数据是否是json对象
	 * @return void
	 */
	public void goBack(String url,String data,String animation,boolean isObject){
		// Inside a tab group the group handles the return and the animation is not used. An empty
		// or "undefined" url returns to the next page down; afterwards model is still null, so the
		// "not started" log line also runs.
		if(getParent() instanceof BaseGroupActivity){
			((BaseGroupActivity) getParent()).goBack(url, data, isObject);
		}else{
			ActivityModel model = null;
			if(url == null || url.equals("undefined") || "".equals(url)){
				goBack(data, animation, isObject);
				
			}else{
				// Finds the newest stack entry for that page; the intent carries data in the same
				// extras that onNewIntent and loadPage read.
				model = getApp().getTopActivityModelByUrl(getReallyPage(url));
			}
			if (model == null) {
				Log4j.debug(url + "没有被启动过！");
			} else {

				Intent intent = new Intent();
				intent.setClassName(getApplication(), model.getClassName());
				intent.putExtra("jsonData", data);
				intent.putExtra("jsUrl", getReallyPage(url));
				intent.putExtra("paramIsObject", isObject);
				startActivity(intent);
				changeAnimation(animation);
			}
		}
	}
	/**
	 * 描述：返回栈中一个页面，并传数据
	 * @param data
	 * @param animation 页面切换的动画
	 * @param isObject
	 */
	public void goBack(String data,String animation,boolean isObject){
		// With no page below, this page simply finishes and nothing is passed back.
		ActivityModel model = app.getNextTop();
		if(null == model){
			finish();
		}else{
			
			Intent intent = new Intent();
			intent.setClassName(getApplication(), model.getClassName());
			intent.putExtra("jsonData", data);
			intent.putExtra("jsUrl", model.getPageUrl());
			intent.putExtra("paramIsObject", isObject);
			startActivity(intent);
			changeAnimation(animation);
		}
		
	}
	/**
	 * 跳转页面
	 * @param url 页面路径
	 * @param data 页面之间传值的数据
	 * @param replace 是否替换当前页面
	 * @param animation 页面切换的动画
	 * @param orientation 页面的横竖屏幕设置
	 * @param isObject 页面之间传值的数据是否是json对象
	 * @return void
	 */
	public void goTo(String url, String data, boolean replace,String animation,String orientation,boolean isObject) {
		// Inside a tab group, the group switches pages with push-left animations, and replace,
		// animation, orientation and isObject are not used.
		Log4j.debug("跳转页面：" + url + ">>>>>>>>>>>>>数据：" + data);
		// A page hosted in a BaseGroupActivity opens its next page within the group, as goBack does.
		if (getParent() instanceof BaseGroupActivity) {
			((BaseGroupActivity) getParent()).switchActivity(url, data, R.anim.push_left_in, R.anim.push_left_out);
			return;
		}
		App app = (App) getApplicationContext();
		AppManager.setApp(app);
		// The app supplies the ActivityModel whose class hosts the next page; when it returns null
		// nothing happens.
		ActivityModel model = app.getInstance();
		if (model != null) {
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), model.getClassName());
			intent.putExtra("jsonData", data);
			intent.putExtra("jsUrl", url);
			intent.putExtra("prePage", page);
			intent.putExtra("paramIsObject", isObject);
			intent.putExtra("model", model.getClassName());
			intent.putExtra("orientation", orientation);
			model.setUsed(true);
			model.setPageUrl(url);
			model.setPreUrl(page);
			// animation must not be null because it is lowercased. Example: stack [A,B] going to C
			// with replace ends as [A,C] and B finishes; without replace it ends as [A,B,C].
			if (replace) {
				// 替换时删除掉之前的Activity栈
				int size = app.activities.size();
				app.activities.remove(size - 1);
			}
			
			startActivity(intent);
			changeAnimation(animation.toLowerCase());
				
			if (replace) {
				// 替换时删除掉之前的Activity栈
				if (app.getStack().size() != 0) {
					app.getStack().remove(app.getStack().size() - 1);
				}
				finish();// 负责返回时移除掉当前页面
			}
			app.getStack().add(model);
		}
	}

	/**
	 * 跳转页面
	 * @param url
	 * @param data
	 * @return void
	 */
	public void gotoPage(String url, String data) {
		// The last entry of app.activities is removed even when no model is available. This page
		// is not finished, and no animation, prePage or paramIsObject is sent.
		App app = (App) getApplicationContext();
		ActivityModel model = app.getInstance();

		// 删除掉之前的Activity栈
		int size = app.activities.size();
		app.activities.remove(size - 1);

		if (model != null) {
			Intent intent = new Intent();
			intent.setClassName(getPackageName(), model.getClassName());
			intent.putExtra("jsonData", data);
			intent.putExtra("jsUrl", url);
			intent.putExtra("model", model.getClassName());
			model.setUsed(true);
			model.setPageUrl(url);

			getApp().getStack().add(model);
			startActivity(intent);
		}
	}
	
	// --------------------判断文件是否在本界面使用到-------------
	/**
	 * 保存本页面所使用到的文件
	 * @param url
	 */
	public void saveIncludeFile(String url) {
		// Records that the current page, identified by parentUrl, uses this file; duplicates are
		// ignored. Example: page "/src/a.js" including "x.js" gives allUrls [x.js] and parentUrls
		// {x.js: [/src/a.js]}. Call it after loadPage, otherwise "" is recorded as the includer.
		if(!allUrls.contains(url)){
			allUrls.add(url);
		}
		if (parentUrls.containsKey(url)) {
			ArrayList<String> arrayList = parentUrls.get(url);
			if(!arrayList.contains(parentUrl)){
				arrayList.add(parentUrl);
			}
		} else {
			ArrayList<String> arrayList = new ArrayList<String>();
			arrayList.add(parentUrl);
			parentUrls.put(url, arrayList);
		}
	}

	public ArrayList<String> getAllUrls() {
		return allUrls;
	}

	public String getPage() {
		return page;
	}

	public ArrayList<BroadcastReceiver> getReceiverList() {
		return receiverList;
	}


	/**
	 * Replaces the list; onDestroy unregisters whatever this list holds at that time.
	 */
	public void setReceiverList(ArrayList<BroadcastReceiver> receiverList) {
		this.receiverList = receiverList;
	}

	public void setEmpBridge(EmpBridge empBridge) {
		this.empBridge = empBridge;
	}

	public LinearLayout getLl_main() {
		return ll_main;
	}

	public LocalActivityManager getMactivityGroup() {
		return mactivityGroup;
	}

	public String getParentUrl() {
		return parentUrl;
	}
	/**
	 * 刷新当前页面
	 * @param url
	 * @param data
	 */
	public void refresh(String url, String data) {
		// A null url is ignored. The page restarts as a new activity with the same paramIsObject,
		// the top stack entry is replaced by the new model, and this activity finishes with a
		// slide-left transition; unlike goTo with replace, app.activities is left unchanged.
		if(url!=null){
			App app = (App) getApplicationContext();
			AppManager.setApp(app);
			ActivityModel model = app.getInstance();
			if (model != null) {
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), model.getClassName());
				intent.putExtra("jsonData", data);
				intent.putExtra("jsUrl", url);
				intent.putExtra("prePage", page);
				intent.putExtra("paramIsObject", paramIsObject);
				intent.putExtra("model", model.getClassName());
				model.setUsed(true);
				model.setPageUrl(url);
				model.setPreUrl(page);

				if (app.getStack().size() != 0) {
					app.getStack().remove(app.getStack().size() - 1);
				}
				
				startActivity(intent);
				
				changeAnimation(ANIMATION_SLIDELEFT);
				
				finish();// 负责返回时移除掉当前页面
				app.getStack().add(model);
			}
			
		}
	}

	public void setParentUrl(String parentUrl) {
		this.parentUrl = parentUrl;
	}
}
