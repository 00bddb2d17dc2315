package com.peldelia.emp.client.core.component.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.core.StartUpTest;
import com.peldelia.emp.client.core.activitys.MessageActivity;
import com.peldelia.emp.client.core.component.db.DBAdapter;
import com.peldelia.emp.client.host.Host;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.nio.file.Files;
import java.io.StringReader;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The push service against moquette at clientConfig's message server. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	/**
	 * A new broker per test, since JUnit creates a new instance for each test method.
	 */
	private final Server broker = new Server();
	/**
	 * A concurrent set, because broker threads add to it while the test thread polls.
	 */
	private final Set<String> subscribed = ConcurrentHashMap.newKeySet();
	/** Each connect's keep-alive (seconds). */
	private final List<Integer> connects = new CopyOnWriteArrayList<>();
	private ServiceController<PushService> service;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startBroker() throws Exception {
		Properties config = new Properties();
		// Anonymous clients are allowed, and with persistence off every test starts with no stored
		// sessions or messages.
		config.load(new StringReader("host=127.0.0.1\nport=1883\nwebsocket_port=disabled\nallow_anonymous=true\npersistence_enabled=false\ntelemetry_enabled=false"));
		broker.startServer(new MemoryConfig(config), List.of(new AbstractInterceptHandler() {
			public String getID() { return "test"; }
			// Session loop errors are ignored so they do not fail the test.
			public void onSessionLoopError(Throwable error) {}
			public void onConnect(InterceptConnectMessage message) {
				connects.add(message.getKeepAlive());
			}
			public void onSubscribe(InterceptSubscribeMessage message) {
				subscribed.add(message.getTopicFilter());
			}
		}));
	}

	@After
	public void stopBroker() {
		// The service goes first so its client disconnects while the broker still runs.
		if (service != null) {
			service.destroy();
		}
		broker.stopServer();
		new File(ResourceManager.getInstAppDir() + "home/src/_emp__index.js").delete();
	}

	private void config(String msgType, String url, String notifyType) {
		DBAdapter adapter = new DBAdapter(app);
		// Opening and closing the adapter first is expected to create the database and its table
		// before the insert.
		adapter.open();
		adapter.close();
		SQLiteDatabase db = app.openOrCreateDatabase("emp_msg.db", Context.MODE_PRIVATE, null);
		// One row: app home, message type, page url, notify type.
		db.execSQL("insert into msgconfig values ('home', ?, ?, ?)", new String[] { msgType, url, notifyType });
		db.close();
	}

	private void startService(Intent intent, String token) throws Exception {
		// Only created; the wait on the broker's subscription for the token means later publishes
		// on that topic have a subscriber.
		service = Robolectric.buildService(PushService.class, intent).create();
		Host.until(() -> subscribed.contains(token));
	}

	/** A page saves the token and starts the service (startMsgService). */
	private BaseActivity openPushPage(String token) throws Exception {
		BaseActivity page = Host.open("msg_push", "{token: '" + token + "'}");
		// peek leaves the intent queued so getNextStartedService can still take it.
		Host.until(() -> shadowOf(app).peekNextStartedService() != null);
		startService(shadowOf(app).getNextStartedService(), token);
		return page;
	}

	/** The service where no page runs (msgInfo from an earlier start). */
	private void startServiceAlone(String token) throws Exception {
		// Sets the broker host, port and token the service reads when it gets no intent.
		app.getSharedPreferences("msgInfo", Context.MODE_PRIVATE).edit().putString("mqttHost", "localhost")
				.putString("mqttPort", "1883").putString("tokenId", token).commit();
		startService(null, token);
	}

	private void publish(String token, String type, String text) {
		// publish("tok1", "news", "hi") sends
		// {"emp-type":"news","emp":{"n":"hi"},"aps":{"alert":{"body":"hi"}}}. The text is not
		// escaped, so it must contain no quotes or backslashes.
		String json = "{\"emp-type\":\"" + type + "\",\"emp\":{\"n\":\"" + text + "\"},\"aps\":{\"alert\":{\"body\":\"" + text + "\"}}}";
		broker.internalPublish(MqttMessageBuilders.publish().topicName(token).qos(MqttQoS.EXACTLY_ONCE)
				.payload(Unpooled.wrappedBuffer(json.getBytes())).build(), "test");
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static boolean shows(BaseActivity page, String text) {
		return Host.texts(page.ll_main).contains(text);
	}

	@Test
	public void messageReachesPageAndNotificationOpensTypesPage() throws Exception {
		// the first start after install
		new File(ResourceManager.getConfigDir() + "clientConfig.xml").delete();
		// Type news opens hello with notify type 1, which also posts a notification; hello is
		// installed so the tap can open it.
		config("news", "/hello.html", "1");
		Host.install("hello");
		BaseActivity page = openPushPage("tok1");
		publish("tok1", "news", "hi");
		// The page shows the type followed by the emp object.
		Host.until(() -> shows(page, "msg news {\"n\":\"hi\"}"));
		// another app's broadcast does not reach the page
		PackageInfo other = new PackageInfo();
		other.packageName = "other.app";
		shadowOf(app.getPackageManager()).installPackage(other);
		// The broadcast comes from another package's context, so the page is expected to ignore
		// it.
		app.createPackageContext("other.app", 0).sendBroadcast(new Intent("com.peldelia.mobile.msg.broadcast").putExtra("type", "x"));
		Host.idle();
		assertFalse(shows(page, "msg x"));
		Host.until(() -> notifications().size() == 1);
		Notification notification = notifications().get(0);
		// Title Home, text from the alert body, default lights and a non-zero icon.
		assertEquals("Home", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("hi", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(Notification.DEFAULT_LIGHTS, notification.defaults & Notification.DEFAULT_LIGHTS);
		assertTrue(notification.icon != 0);

		notification.contentIntent.send();
		// The tap opens MessageActivity, which opens the configured page; each Host.next call
		// takes one of those steps.
		BaseActivity target = Host.next(Host.next(page));
		// Here the quotes arrive escaped, since the data reaches the page as a JSON string.
		Host.until(() -> shows(target, "\\\"msgType\\\":\\\"news\\\""));
	}

	@Test
	public void notifyTypesZeroAndTwo() throws Exception {
		config("t0", "/msg_push.html", "0");
		config("t2", "/msg_push.html", "2");
		BaseActivity page = openPushPage("tok2");
		publish("tok2", "t0", "a");
		publish("tok2", "t2", "b");
		publish("tok2", "t0", "c");
		// handled in turn: once c is on the page, a and b are done
		Host.until(() -> shows(page, "\"c\""));
		// Types with notify 0 and 2 are expected to post no notification.
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void tapWhileTypesPageIsOpenGoesBack() throws Exception {
		config("self", "/msg_push.html", "1");
		BaseActivity page = openPushPage("tok3");
		publish("tok3", "self", "e");
		Host.until(() -> notifications().size() == 1);
		notifications().get(0).contentIntent.send();
		Host.next(page);
		// the host's part: the open singleTask page gets the intent
		ReflectionHelpers.callInstanceMethod(Activity.class, page, "onNewIntent", from(Intent.class, shadowOf(app).getNextStartedActivity()));
		Host.until(() -> shows(page, "\"msgType\":\"self\""));
		// a later message reaches the page, not the finished MessageActivity
		publish("tok3", "self", "f");
		Host.until(() -> shows(page, "msg self {\"n\":\"f\"}"));
		// a message with no page to open leaves the open page in place
		assertTrue(Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("msgType", "self")).setup().get().isFinishing());
	}

	@Test
	public void withNoPageTapStartsClientWithData() throws Exception {
		// the entry app's template config is not loaded in this process
		ConfigManager.getAppConfigs().clear();
		startServiceAlone("tok4");
		publish("tok4", "notice", "g");
		Host.until(() -> notifications().size() == 1);
		assertEquals("Home", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

		// a page that shows its onLoad data stands in for the entry page
		File index = new File(ResourceManager.getInstAppDir() + "home/src/_emp__index.js");
		index.getParentFile().mkdirs();
		// The packaged hello.js, which shows its onLoad data, becomes the entry script; stopBroker
		// deletes it.
		Files.copy(getClass().getResourceAsStream("/pages/hello.js"), index.toPath());
		notifications().get(0).contentIntent.send();
		// The tap's intent starts MessageActivity by hand; with no page open it starts the client,
		// and Host.next takes the entry page.
		BaseActivity entry = Host.next(Robolectric.buildActivity(MessageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get());
		Host.until(() -> shows(entry, "\\\"msgType\\\":\\\"notice\\\""));
	}

	@Test
	public void lostNetworkThenStop() throws Exception {
		startServiceAlone("tok5");
		// Wi-Fi reported disconnected; the service is expected to drop its connection, leaving the
		// broker with no clients.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false)));
		Host.until(() -> broker.listConnectedClients().isEmpty());
		// the network is back, told twice: one client connects again
		Intent up = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		app.sendBroadcast(up);
		app.sendBroadcast(up);
		// After a second connect, half a second more gives a third connect from the repeated
		// broadcast time to show up.
		Host.until(() -> connects.size() > 1);
		Thread.sleep(500);
		// Exactly two connects, both with a 30 s keep-alive: the duplicate "network up" caused no
		// extra connection.
		assertEquals(List.of(30, 30), connects);
		service.destroy();
		// Cleared so stopBroker does not destroy the service a second time.
		service = null;
	}

	@Test
	public void backServiceWhileInBackground() throws Exception {
		ActivityController<StartUpActivity> start = Robolectric.buildActivity(StartUpActivity.class).setup();
		StartUpTest.waitForLabel(start.get());
		// no process of the app in the foreground
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of());
		start.pause().stop();
		// Stopping the entry activity in the background is expected to start BackService, and
		// bringing it back to stop it.
		assertEquals(BackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		start.restart().start().resume();
		assertEquals(BackService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
