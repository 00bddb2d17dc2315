/*
 * Runs the client in debug mode with an AppServer on port 8080 as the debug server. Before each
 * test the client is initialised and the shipped clientConfig.xml is read from the assets. A copy
 * with debugMode and jsDebugEnable set to true is then written to the config directory and
 * reloaded. After each test the shipped text is written back, the debug-server flag is cleared and
 * the server stops. The tests cover reloading a page changed on the server, reporting script
 * errors, Emp.debug calls, and refreshes started through the app handler.
 */
package com.peldelia.emp.client.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peldelia.emp.client.application.init.ClientInitManager;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.core.StartUpTest;
import com.peldelia.emp.client.host.Host;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.GlobalManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.server.AppServer;
import com.peldelia.emp.server.DebugActions;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Debug mode (debugMode and jsDebugEnable "true") with the app server stand-in as the debug server. */
@RunWith(RobolectricTestRunner.class)
public class DebugTest {
	private AppServer server;
	/**
	 * The shipped config text, kept so normalMode can write it back.
	 */
	private String config;

	@Before
	public void debugMode() throws Exception {
		server = new AppServer(8080).start();
		// the client installed as on a first run (all the install root's folders), then switched to debug mode
		ClientInitManager.init(AppManager.getApp());
		try (InputStream in = AppManager.getApp().getAssets().open("config/clientConfig.xml")) {
			config = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The plain text replacement needs the shipped file to contain <debugMode>false and
		// <jsDebugEnable>false; otherwise the file is written unchanged and debug mode stays off.
		writeConfig(config.replace("<debugMode>false", "<debugMode>true").replace("<jsDebugEnable>false", "<jsDebugEnable>true"));
	}

	@After
	public void normalMode() throws Exception {
		writeConfig(config);
		GlobalManager.isConnectJSDebugServer = false;
		server.stop();
	}

	private static void writeConfig(String text) throws Exception {
		File file = new File(ResourceManager.getConfigDir() + "clientConfig.xml");
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		// ConfigManager.init reloads the file, so each write takes effect at once.
		ConfigManager.init();
	}

	private static String page(String name, String version) throws Exception {
		try (InputStream in = DebugTest.class.getResourceAsStream("/pages/" + name + ".js")) {
			// Every VERSION in the page source is replaced, so one resource file yields each
			// version the server serves.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("VERSION", version);
		}
	}

	/** Opens the page from the given one with Emp.goTo and builds it (as Host.next), keeping its controller. */
	private static ActivityController<? extends BaseActivity> goTo(BaseActivity from, String name) throws Exception {
		from.getJavascriptEngine().evaluate("Emp.goTo({url: '/" + name + ".html'});");
		// Unlike Host.next, this always builds a new activity and never adds it to Host's task, so
		// the caller owns its lifecycle through the returned controller.
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends BaseActivity> type = (Class<? extends BaseActivity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends BaseActivity> controller = Robolectric.buildActivity(type, intent).setup();
		Host.idle();
		return controller;
	}

	@Test
	public void changedPageOnTheServerReloadsTheOpenPage() throws Exception {
		File debugFile = new File(ResourceManager.getInstAppDir() + "home/src/_emp__debug__debug_page.js");
		// A debug copy left by an earlier run is deleted, so the page first shows its installed
		// text.
		debugFile.delete();
		Host.install("debug_page");
		// a first start (the client not installed), its debug config loaded as from the shipped one
		new File(ResourceManager.getConfigDir() + "clientConfig.xml").delete();
		StartUpActivity entry = Host.start();
		assertTrue(GlobalManager.isConnectJSDebugServer);
		BaseActivity open = goTo(entry, "debug_page").get();
		// The installed page still holds the literal VERSION, since no change has come from the
		// server yet.
		assertEquals("page VERSION\n", Host.texts(open.ll_main));

		for (String version : new String[] {"one", "two"}) {
			// Each change on the server must make the open page start a new activity; until waits
			// for that start, then Host.next builds it. shown is an effectively final copy of open
			// for the lambda.
			DebugActions.change("home", "/debug_page.html", page("debug_page", version));
			BaseActivity shown = open;
			Host.until(() -> shadowOf(shown).peekNextStartedActivity() != null);
			open = Host.next(open);
			assertEquals("page " + version + "\n", Host.texts(open.ll_main));
		}
	}

	@Test
	public void scriptErrorReachesTheServersErrorList() throws Exception {
		Host.open("debug_error", "{}");
		Host.until(() -> !DebugActions.errors.isEmpty());
		Map<String, String> error = DebugActions.errors.get(0);
		// The message must arrive with its quote, newline and backslash exactly as thrown, so any
		// escaping on the way is undone by the server.
		assertEquals("Error: say \"hi\"\nsecond line \\ end", error.get("msg"));
		assertEquals("http://localhost:8080/jsError", error.get("action"));
		assertEquals("/debug_error.html", error.get("url"));
	}

	@Test
	public void debugCallIsAnsweredByTheServerOrSaysItFailed() throws Exception {
		BaseActivity page = Host.open("debug_call", "{}");
		// The server answers with the length of the body it received, 14 for {"ask":"ping"}, and
		// the body itself.
		assertEquals("answer {\"length\":14,\"received\":{\"ask\":\"ping\"}}\n", Host.texts(page.ll_main));

		// With the server stopped, Emp.debug returns an error object naming the connection
		// exception instead of throwing into the script.
		server.stop();
		page.getJavascriptEngine().evaluate("label.setValue('answer ' + Emp.debug({ask: 'again'}));");
		assertTrue(Host.texts(page.ll_main).startsWith("answer {\"error\":\"java.net.ConnectException"));
	}

	@Test
	public void entryPageRefreshes() throws Exception {
		StartUpActivity entry = Host.start();
		// Sending message 1 to the app handler must make the entry page start a fresh copy of
		// itself, which Host.next builds and which shows the welcome label.
		AppManager.getHandel().sendEmptyMessage(1);
		Host.idle();
		assertEquals("Welcome to EMP", StartUpTest.waitForLabel(Host.next(entry)).getText().toString());
	}

	@Test
	public void pageReturnedToByGoBackRefreshes() throws Exception {
		Host.install("hello");
		Host.install("debug_page");
		ActivityController<? extends BaseActivity> first = goTo(Host.start(), "hello");
		ActivityController<? extends BaseActivity> second = goTo(first.get(), "debug_page");
		// The goBack intent is delivered by hand: the second page is torn down and the first
		// receives the intent through newIntent.
		second.get().getJavascriptEngine().evaluate("Emp.goBack({});");
		Intent back = shadowOf(second.get()).getNextStartedActivity();
		second.pause().stop().destroy();
		first.newIntent(back);

		AppManager.getHandel().sendEmptyMessage(1);
		Host.idle();
		// The refresh after returning must restart the first page with its own page as the jsUrl
		// extra.
		assertEquals(first.get().getPage(), shadowOf(first.get()).getNextStartedActivity().getStringExtra("jsUrl"));
	}
}
