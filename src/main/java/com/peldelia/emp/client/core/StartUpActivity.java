/*
 * Startup screen. On a first launch, init runs client setup on a worker thread and then posts
 * message 2, and the handler shows the logo page and loads the entry page on the main thread. When
 * setup is already done, onCreate fills the engine cache on a worker thread, shows the logo
 * itself, and the cache thread posts message 1, which only loads the entry page. Loading the entry
 * page pushes a model for this activity onto App's stack, binds an engine, evaluates the entry
 * script and fires the load event; gotoPage later hands a free pooled model to each page that is
 * opened.
 */
package com.peldelia.emp.client.core;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.peldelia.emp.client.application.init.ClientInitManager;
import com.peldelia.emp.client.application.upload.DeviceInfoUpload;
import com.peldelia.emp.client.core.activitys.ActivityModel;
import com.peldelia.emp.client.core.nativemodel.interf.IModel;
import com.peldelia.emp.client.debug.DebugServices;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.GlobalManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.Act;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.NetUtil;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.emp.demo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("deprecation")
public class StartUpActivity extends BaseActivity {

	/**
	 * Runs on the main thread, the one this activity is built on, so the window and view work it
	 * triggers is allowed there.
	 */
	final class GoEntryHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (ConfigManager.getClientConfig().getDebugMode().equals("true")) {
				// 启动以debug 模式启动
				DebugServices.startup();
			}
			// Message 2 comes from init, which has not shown the logo yet; message 1 comes from
			// initJsContextCache after onCreate has already shown it.
			if (msg.what == 2) {
				if ("false".equals(ConfigManager.getClientConfig()
						.getShowStatusBar())) {
					// 全屏的权限 取消状态栏
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				showLogoPage();
				goToEntyPage();
			} else {
				goToEntyPage();
			}

		}

	}

	Handler handle = new GoEntryHandler();
	/**
	 * Set by showLogoPage; goToEntyPage reads it, so the logo page must be shown first. Message 1
	 * is handled only after onCreate returns, by which time showLogoPage has run.
	 */
	String entryUrl = null;

	// 初始化调试服务
	private void checkDebugServer() {
		if (NetUtil.isNetWorkEnable(this)) {
			if (GlobalManager.isDebugMode && GlobalManager.isJSDebugEnable) {
				String url = "http://"
						+ ConfigManager.getClientConfig().getDebugServerUrl()
						+ "/log";
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					HttpResponse response = httpClient.execute(httpGet);
					int httpCode = response.getStatusLine().getStatusCode();
					httpClient.getConnectionManager().shutdown();
					if (httpCode == 200) {
						GlobalManager.isConnectJSDebugServer = true;
					} else {
						Log.e("DebugServices", "js调试服务器连接失败...");
						GlobalManager.isConnectJSDebugServer = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("DebugServices", "js调试服务器连接失败...");
					GlobalManager.isConnectJSDebugServer = false;
				}
			}
		}
	}

	// 上传设备信息
	private void uploadDevice() {
		if (NetUtil.isNetWorkEnable(this)) {
			SharedPreferences prefs = getSharedPreferences("uploadDeviceInfo",
					Context.MODE_PRIVATE);
			boolean isUpload = prefs.getBoolean("isUpload", false);
			if (!isUpload) {
				DeviceInfoUpload.uploadInfo(this);
			}
		}
	}

	public void goToEntyPage() {
		loadEntryPage(entryUrl);
	}

	@Override
	public void gotoPage(String pageUrl, String json) {
		App app = (App) this.getApplicationContext();
		ActivityModel model = app.getInstance();
		if (model != null) {
			Intent intent = new Intent();
			intent.setClassName(this.getPackageName(), model.getClassName());
			intent.putExtra("jsonData", json);
			intent.putExtra("jsUrl", pageUrl);
			intent.putExtra("model", model.getClassName());
			model.setUsed(true);
			model.setPageUrl(pageUrl);
			app.getStack().add(model);
			startActivity(intent);
		}
	}

	// 初始化客户端
	public void init() {
		new Thread() {
			@Override
			public void run() {
				ClientInitManager.init(StartUpActivity.this);
				if (ConfigManager.getClientConfig() == null) {
					ConfigManager.init();
				}
				// Marks the app initialized before the handler message is sent, so the page load
				// that follows sees it as ready.
				app = (App) getApplication();
				app.setInit(true);
				uploadDevice();
				// 初始化debug服务(与 initJsContextCache 相同)
				checkDebugServer();
				handle.sendEmptyMessage(2);
			}
		}.start();
	}

	// 初始化上下文环境
	public void initJsContextCache() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Tops up the cache with three engines, built on this thread, only when fewer than
				// three are waiting.
				if (app.getContextListSize() < 3) {
					app.initStartJsContext();
				}
				app.setInit(true);
				AppManager.setApp(app);
				// 初始化debug服务
				checkDebugServer();
				handle.sendEmptyMessage(1);
			}
		}.start();
	}

	/**
	 * The portrait lock, the function and object maps and the layout are reset here, before
	 * initJsContext, which has to come before loadPage because loadPage evaluates through
	 * getJavascriptEngine.
	 */
	public void loadEntryPage(String pageUrl) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppManager.setHandel(refreshHand);
		functions = new HashMap<String, Object>();
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		App app = (App) this.getApplicationContext();
		ActivityModel model = new ActivityModel(false,
				"com.peldelia.emp.client.core.StartUpActivity", "utile");
		model.setUsed(true);
		// 栈中记安装目录下的页面路径(与 getReallyPage 相同)，goBack 按 url 才能找到入口页
		model.setPageUrl(getReallyPage(ConfigManager.getClientConfig().getEntryPage()));
		model.setClassName(this.getClass().getName());
		app.getStack().add(model);
		objects = new LinkedHashMap<String, IModel>();
		initJsContext();
		// Evaluated before params is read, and params is set before fireOnLoadEvent, so the load
		// event sees any data from the launching intent.
		loadPage(pageUrl);
		// 消息启动客户端时(MessageActivity)带来的数据
		params = getIntent().getStringExtra("jsonData");
		fireOnLoadEvent();
	}

	public void loadPage(String pageUrl) {
		// 入口页的地址(安装目录下的路径，刷新时可再载入)与 include 所属的页面
		page = getReallyPage(ConfigManager.getClientConfig().getEntryPage());
		setParentUrl(page.substring(page.indexOf("/src")));
		InputStream in = null;
		try {
			in = FileUtil.getFileInputStream(pageUrl);
			getJavascriptEngine().evaluate(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.doSuperCreate(savedInstanceState);
		// The entry page's activity group, as BaseActivity.onCreate makes it (a tab bar needs it).
		mactivityGroup = new LocalActivityManager(this, true);
		mactivityGroup.dispatchCreate(savedInstanceState);
		// Screen DPI and the dp and sp scale factors are set before either branch, so every page
		// loaded later uses them.
		Constants.DPI_CODE = Act.getScreenDPI(this);
		GlobalManager.dpProportion = Tools.calculateDpProportion(this,
				GlobalManager.baseDpX, GlobalManager.baseDpY);
		GlobalManager.spProportion = Tools.calculateSpProportion(this,
				GlobalManager.baseDpX);
		// 判断是否完成初始化
		if (!ClientInitManager.isInited()) {
			init();
		} else {
			if (ConfigManager.getClientConfig() == null) {
				ConfigManager.init();
			}
			if ("false".equals(ConfigManager.getClientConfig()
					.getShowStatusBar())) {
				// 全屏的权限 取消状态栏
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			app = (App) getApplication();
			initJsContextCache();
			showLogoPage();
			uploadDevice();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Act.exit runs for the back key, and the event is still passed on to the base class
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Act.exit(this);
		}
		return super.onKeyDown(keyCode, event);

	}

	public void showLogoPage() {
		ImageUtil.getIImageCache(getApplicationContext());
		String appId = ConfigManager.getClientConfig().getEntryAppId();
		// Resolves the entry page to an installed file path, falling back to the asset path when
		// no such file exists on disk.
		String url = ResourceManager.getResourcePathFromSrc(appId,
				ConfigManager.getClientConfig().getEntryPage());
		url = ResourceManager.convertHtmlFileName(url);
		if (!FileUtil.isFileExist(url)) {
			// 获取到Asset 的绝对路径
			url = ResourceManager.convertToAssetPath(url);
		}
		entryUrl = url;
		AppManager.setCurrentAppId(appId);
		// 根据当前appId 适配应用及资源的屏幕信息
		AppManager.adapte(appId);
		/*
		 * 初始化UI
		 */
		setContentView(R.layout.activity_main);
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		// A full-size child layout holds the entry image as its background, filling ll_main.
		LinearLayout lLayout = new LinearLayout(this);
		ll_main.addView(lLayout);
		lLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		String imageStr = ConfigManager.getClientConfig().getEntryImage();
		ImageUtil.getIImageCache().setViewsBackGround(lLayout, imageStr);
		new EditText(this);
		app = (App) getApplication();
		// Registered with App so broadcasts and back navigation reach this activity as the newest
		// one.
		app.addActivity(this);

	}

}
