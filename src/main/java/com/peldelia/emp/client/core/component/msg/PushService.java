/*
 * Keeps a background MQTT subscription alive and turns each pushed message into an in-app
 * broadcast and, where configured, a system notification. onCreate loads the broker host, port and
 * token from the "msgInfo" preferences, then start() launches a ConnectThread that builds the
 * client, connects with a persistent session and subscribes to the topic named by the token. A
 * connectivity receiver drops and nulls the client when the network goes away and starts a new
 * ConnectThread when it comes back; connectionLost also starts one. The client and the started
 * flag are shared by these threads and guarded by the service's own monitor.
 */
package com.peldelia.emp.client.core.component.msg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ibm.micro.client.mqttv3.MqttCallback;
import com.ibm.micro.client.mqttv3.MqttClient;
import com.ibm.micro.client.mqttv3.MqttConnectOptions;
import com.ibm.micro.client.mqttv3.MqttDeliveryToken;
import com.ibm.micro.client.mqttv3.MqttException;
import com.ibm.micro.client.mqttv3.MqttMessage;
import com.ibm.micro.client.mqttv3.MqttSecurityException;
import com.ibm.micro.client.mqttv3.MqttTopic;
import com.peldelia.emp.client.application.init.ClientInitManager;
import com.peldelia.emp.client.core.App;
import com.peldelia.emp.client.core.activitys.ActivityModel;
import com.peldelia.emp.client.core.activitys.MessageActivity;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.core.component.db.MsgConfig;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.manager.config.AppConfig;
import com.peldelia.emp.client.uitl.JsonUtil;

import java.io.File;

/**
 * onBind returns null, so the service cannot be bound and runs only as a started service.
 */
public class PushService extends Service {

	/** 消息标签。 */
	public static final String MSGTAG = "msginfo";

	/** mqtt客户端。 */
	private MqttClient client = null;

	/** 已经启动？ */
	private boolean started = false;

	/** android上下文。 */
	private Context context = this;

	/** mqtt服务器地址。 */
	private String mqttHost = "";

	/** mqtt服务器端口。 */
	private String mqttPort = "";

	/** mqtt接收消息的id。这里采用tokenid作为接收消息的id。 */
	private String tokenId = "";

	/** 通知id。 */
	private final static int NOTIFICATION_ID = 0x0;

	/** 通知管理器。 */
	private NotificationManager mNotifMan;

	/** mqtt客户端的ID号 */
	public static String MQTT_CLIENT_ID = "ABCDEF12345678";

	/** 启动服务。 */
	private static final String ACTION_START = MQTT_CLIENT_ID + ".START";

	/** 停止服务。 */
	private static final String ACTION_STOP = MQTT_CLIENT_ID + ".STOP";

	/**
	 * 启动服务。
	 * 
	 * @param ctx
	 *            上下文。
	 */
	public static void actionStart(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		i.setAction(ACTION_START);
		// Starting a service that is already running does not call onCreate again, so a second
		// call does not open another connection.
		ctx.startService(i);
	}

	/**
	 * 停止服务。
	 * 
	 * @param ctx
	 *            上下文。
	 */
	public static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		i.setAction(ACTION_STOP);
		// Stopping the service leads to onDestroy, which calls stop() to disconnect and unregister
		// the receiver.
		ctx.stopService(i);
	}

	/**
	 * 自己用来接收网络连接状态的监听广播。
	 */
	private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// A missing network extra is treated as no connectivity.
			boolean hasConnectivity = info != null && info.isConnected();
			Log.d(MSGTAG, "网络连接=" + hasConnectivity);
			// 与连接线程互斥，连接中途不会置空client
			synchronized (PushService.this) {
				if (hasConnectivity) {
					// Does nothing while started is true, so a connectivity broadcast that arrives
					// while a connection is up or still being built starts no second thread.
					reconnectIfNecessary();
				} else if (client != null) {
					// 网络断开时断开mqtt连接
					try {
						started = false;
						client.disconnect();
					} catch (MqttException e) {
						e.printStackTrace();
					}
					// The client is dropped even if disconnect threw, so stop() later skips it.
					client = null;
				}
			}
		}
	};

	/**
	 * 如果需要重新连接。
	 */
	private void reconnectIfNecessary() {
		// Called only from the receiver while it holds the service monitor, so this check and the
		// later set of started cannot interleave with ConnectThread.run, which takes the same
		// lock.
		if (!started) {
			Log.d(MSGTAG, "重新连接mqtt....");
			new ConnectThread().start();
			// 同start()，连接线程已启动，不再另起连接
			started = true;
		}
	}

	/**
	 * 启动服务。
	 */
	private synchronized void start() {
		// start() is synchronized, so the new thread blocks on the service monitor until the
		// receiver is registered and start() returns; started is set now and reset by run() if the
		// connect fails.
		new ConnectThread().start();
		started = true;
		// Registered once here and unregistered in stop(), so start() and stop() must run in
		// pairs.
		registerReceiver(mConnectivityChanged, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * 停止服务。
	 */
	private synchronized void stop() {
		try {
			// 网络断开后client已为null
			if (client != null) {
				client.disconnect();
			}
		} catch (MqttException e) {
			e.printStackTrace();
		}
		started = false;
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so stop() relies on start() having run first.
		unregisterReceiver(mConnectivityChanged);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// The broker settings are read once here; later changes to the stored host, port or token
		// are seen only after the service is created again.
		mNotifMan = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		SharedPreferences settings = context.getSharedPreferences("msgInfo",
				Context.MODE_PRIVATE);
		mqttHost = settings.getString("mqttHost", "");
		mqttPort = settings.getString("mqttPort", "");
		tokenId = settings.getString("tokenId", "");
		// start() runs last so the connect thread sees the fields loaded above.
		start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
		// Disconnects the client, if any, and unregisters the connectivity receiver.
		stop();
	}

	/**
	 * 连接线程。
	 * 
	 */
	private class ConnectThread extends Thread {
		@Override
		public void destroy() {
			super.destroy();
			Log.d(MSGTAG, "断开mqtt链接");
			try {
				client.disconnect();
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Thread#run()
		 */
		public void run() {
			// The service monitor is held for the whole connect, including the 10-second
			// connection timeout below, so the receiver and stop() wait until this attempt ends.
			super.run();
			// 与服务的其它读写互斥：同一时刻只有一个连接在建立，client不会在连接中途被置空
			synchronized (PushService.this) {
				try {
					Log.d(MSGTAG, "开始连接...");
					String url = "tcp://" + mqttHost + ":" + mqttPort;
					Log.d(MSGTAG, "mqtt 地址：" + url);
					// Each run replaces any earlier client; the token serves both as the client id
					// here and as the subscribed topic below.
					client = new MqttClient(url, tokenId, null);
					// The callback is set before connect so that messages held for this client
					// under the persistent session are handled as soon as they arrive.
					client.setCallback(new CallBack(context));
					MqttConnectOptions connOpt = new MqttConnectOptions();
					connOpt.setConnectionTimeout(10);
					// Both values are in seconds.
					connOpt.setKeepAliveInterval(30);
					// 是否保存消息，当客户端离开时。
					connOpt.setCleanSession(false);

					client.connect(connOpt);
					// 按照令牌订阅。
					client.subscribe(tokenId, 2);
					// started becomes true only after the subscribe succeeds; on any MqttException
					// it is reset to false, so the next "connected" broadcast tries again.
					started = true;
					Log.d(MSGTAG, "连接mqtt成功！");
				} catch (MqttSecurityException e) {
					started = false;
					Log.d(MSGTAG, "mqtt连接出错！");
					e.printStackTrace();
				} catch (MqttException e) {
					started = false;
					Log.d(MSGTAG, "连接mqtt出错！");
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * MQTT回调方法。负责接收从服务器推送的消息。
	 */
	private class CallBack implements MqttCallback {
		/**
		 * Held so that the DB lookup and the config initialisation use the service's context.
		 */
		private Context context;

		/**
		 * 构造方法。 context 上下文。
		 */
		public CallBack(Context context) {
			this.context = context;
		}

		/**
		 * 弹出系统通知。
		 * 
		 * @param alertMsg
		 *            通知的消息内容。
		 * @param msgType
		 *            消息类型。参考DBAdapter内的定义。
		 * @param url
		 *            要跳转的链接地址。
		 * @param appId
		 *            应用id。
		 * @throws JSONException
		 */
		@SuppressWarnings("deprecation")
		private void showNotification(String alertMsg, String msgType,
				String from, String url, String appId) throws JSONException {

			// appId comes from the message config row that matched the message type.
			AppConfig appConfig = ConfigManager.getAppConfig(appId);
			// 本进程未加载过该模板应用的配置时为null，先初始化配置
			if (appConfig == null) {
				ClientInitManager.init(context);
				ConfigManager.init();
				appConfig = ConfigManager.getAppConfig(appId);
			}
			// The alert is itself a JSON string; its "body" field becomes both the ticker text and
			// the notification text.
			JSONObject json = JSONObject.parseObject(alertMsg);
			String body = json.getString("body");

			Notification n = new Notification();
			n.defaults |= Notification.DEFAULT_LIGHTS;
			n.icon = getApplicationInfo().icon;
			n.when = System.currentTimeMillis();
			n.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			// Assigned rather than OR-ed, so the notification is removed when tapped.
			n.flags = Notification.FLAG_AUTO_CANCEL;
			n.tickerText = body;
			n.iconLevel = 100;

			Intent intent = new Intent(getApplicationContext(),
					MessageActivity.class);
			intent.putExtra("msgType", msgType);
			intent.putExtra("url", url);
			// A per-time action makes each Intent differ under Intent.filterEquals, so
			// PendingIntent.getActivity with flags 0 creates a new PendingIntent instead of
			// returning an earlier one that carries old extras.
			intent.setAction("" + System.currentTimeMillis());
			PendingIntent detailsIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, intent, 0);

			n.setLatestEventInfo(getApplicationContext(),
					appConfig.getAppName(), body, detailsIntent);
			// The fixed id means each new notification replaces the previous one instead of
			// stacking.
			mNotifMan.notify(NOTIFICATION_ID, n);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.ibm.micro.client.mqttv3.MqttCallback#connectionLost(java.lang
		 * .Throwable)
		 */
		public void connectionLost(Throwable cause) {
			// Starts a new connect thread directly, without checking started.
			new ConnectThread().start();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.ibm.micro.client.mqttv3.MqttCallback#deliveryComplete(com.ibm.
		 * micro.client.mqttv3.MqttDeliveryToken)
		 */
		public void deliveryComplete(MqttDeliveryToken token) {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.ibm.micro.client.mqttv3.MqttCallback#messageArrived(com.ibm.micro
		 * .client.mqttv3.MqttTopic,
		 * com.ibm.micro.client.mqttv3.MqttMessage)
		 */
		public void messageArrived(MqttTopic topic, MqttMessage message)
				throws Exception {
			try {
				Log.d(MSGTAG, "收到消息：" + message.toString());
				// The payload is expected to be JSON with "emp-type", "emp" and "aps" keys; "aps"
				// in turn holds an "alert" string.
				JSONObject json = JSONObject.parseObject(message.toString());

				// 消息类型。
				String msgType = json.getString("emp-type");

				String empJson = JsonUtil.getJsonString(json, "emp");
				// 发送广播，通知正在运行的组件。
				Intent intent = new Intent("com.peldelia.mobile.msg.broadcast");
				intent.putExtra("type", msgType);
				intent.putExtra("args", empJson);
				// Only receivers that hold the package-specific MSG_BROADCAST permission get this
				// broadcast.
				PushService.this.sendBroadcast(intent, getPackageName() + ".permission.MSG_BROADCAST");

				// 组件通知。
				String alert = JSONObject.parseObject(
						json.get("aps").toString()).getString("alert");
				// The database is opened and closed around this one lookup of the config for the
				// message type.
				DBAdapter dbAdapter = new DBAdapter(context);
				dbAdapter.open();
				MsgConfig msgConfig = dbAdapter.getOneConfig(msgType);
				dbAdapter.close();
				if (msgConfig != null) {
					Log.d(MSGTAG,
							"根据消息类型查到的数据配置信息：" + msgConfig.toString());
					// 没有页面在栈中时(服务重启或页面都已关闭)当前页面为空
					ActivityModel top = ((App) PushService.this.getApplication())
							.getTop();
					String curUrl = top == null ? null : top.getPageUrl();
					StringBuffer url=new StringBuffer();
					url.append(ResourceManager
							.getInstAppDir());
					url.append(msgConfig.getAppId());
					url.append(File.separator);
					url.append("src");
					url.append(ResourceManager.convertHtmlFileName(msgConfig.getUrl()));
					// Builds the local path of the target page as install dir + appId + separator
					// + "src" + the converted file name, for comparison with the current page URL.
					String msgUrl = url.toString();

					// 通知类型"0"不弹系统通知；类型"2"在当前页面正是目标页面时不弹通知。
					if (!"0".equals(msgConfig.getNotifyType())
							&& (!msgUrl.equals(curUrl)
									|| !"2".equals(msgConfig.getNotifyType()))
							&& (alert != null && !"".equals(alert))) {
						showNotification(alert, msgType, "",
								msgConfig.getUrl(), msgConfig.getAppId());
					}
				} else {
					Log.e(MSGTAG, "未初始化消息处理配置");
				}
			} catch (Exception e) {
				// Every exception, including those from missing JSON keys, is logged and swallowed
				// here, so messageArrived never throws back into the MQTT client.
				e.printStackTrace();
			}

		}
	}
}
