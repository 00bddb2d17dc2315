/*
 * Tests the app update flow against a local AppServer: a published entry app either replaces the
 * installed one or is reported as not newer. Each test publishes "home" once, opens the update
 * page and waits for its text. @After stops the server that publishHome started.
 */
package com.peldelia.emp.client.application.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.host.Host;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.server.AppServer;
import com.peldelia.emp.server.UpdateActions;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {
	@Rule
	public TemporaryFolder catalogue = new TemporaryFolder();

	private AppServer server;

	/** Puts the entry app "home" in the given version into the server's catalogue, with a page /news.html. */
	private void publishHome(String version) throws Exception {
		// newFolder fails if "home" already exists, so publishHome runs at most once per test.
		File home = catalogue.newFolder("home");
		new File(home, "config").mkdirs();
		new File(home, "src").mkdirs();
		Files.write(new File(home, "config/appConfig.xml").toPath(),
				("<config><appId>home</appId><appName>Home</appName><version>" + version + "</version></config>").getBytes());
		Files.write(new File(home, "src/_emp__news.js").toPath(), ("Emp.page.create(new Emp.Widget('NativePanel', {layout: 'VBox'},"
				+ " [new Emp.Widget('NativeLabel', {value: 'news " + version + "'})]));").getBytes());
		UpdateActions.catalogue = catalogue.getRoot();
		server = new AppServer(8080).start();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void aNewerAppIsInstalledAndItsPagesOpen() throws Exception {
		publishHome("9.0");
		BaseActivity page = Host.open("update", "{}");
		Host.until(() -> Host.texts(page.ll_main).contains("updated"));
		// The whole text is compared, not just the part that was waited for.
		assertEquals("has true | updated\n", Host.texts(page.ll_main));
		assertEquals("9.0", ConfigManager.getAppConfig("home").getVersion());
		// An empty update directory shows that the downloaded files were removed after installing.
		assertEquals(0, new File(ResourceManager.getUpdateDir()).list().length);

		// Opening /news.html runs the newly installed script, whose label carries the published
		// version.
		page.getJavascriptEngine().evaluate("Emp.goTo({url: '/news.html', params: {}});");
		BaseActivity news = Host.next(page);
		assertTrue(Host.texts(news.ll_main).contains("news 9.0"));
	}

	@Test
	public void noNewerAppGivesFalseAndNoServerAnError() throws Exception {
		publishHome("1.0");
		BaseActivity page = Host.open("update", "{}");
		Host.until(() -> Host.texts(page.ll_main).contains("has false"));
		// With the server gone, a second check must show an error after the earlier false result.
		server.stop();
		page.getJavascriptEngine().evaluate("check();");
		Host.until(() -> Host.texts(page.ll_main).contains("has false | error"));
	}
}
