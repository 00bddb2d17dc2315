/*
 * Downloads through the down_page test page from a local AppServer. The page starts a download
 * from its parameters and writes each event into its text, such as success, progress or failure
 * with details. Before each test the server starts and DownFileManagerBridge's shared instance is
 * reset; after each test the server stops. Pause, restart and delete are sent as script to the
 * open page, naming the key the page keeps.
 */
package com.peldelia.emp.client.core.component.downfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.host.Host;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.server.AppServer;
import com.peldelia.emp.server.DownloadActions;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DownFileManagerBridgeTest {
	private AppServer server;

	private BaseActivity page;

	@Before
	public void setUp() throws Exception {
		// Port 8080 is the server address the client uses by default.
		server = new AppServer(8080).start();
		// a page left open by an earlier test is never destroyed
		DownFileManagerBridge.setNULL();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String task(String action) {
		// Every task saves under the same local name, data.bin, whatever the server path.
		return "{url: '/download/" + action + "', name: 'data.bin'}";
	}

	private String label() {
		return Host.texts(page.ll_main).trim();
	}

	private void command(String script) {
		page.getJavascriptEngine().evaluate(script);
	}

	private static File file() {
		return new File(ResourceManager.getDownLoadDir() + "data.bin");
	}

	/** Opens the test page, which starts the download, and waits for its first event of that kind. */
	private void download(String action, String event) throws Exception {
		page = Host.open("down_page", task(action));
		// Waits for the first event of the kind, e.g. "progress" once data starts arriving.
		Host.until(() -> label().startsWith(event));
	}

	@Test
	public void aPageDownloadsAFile() throws Exception {
		download("data.bin", "success");
		assertEquals("success " + file(), label());
		assertArrayEquals(DownloadActions.FILE, Files.readAllBytes(file().toPath()));
	}

	@Test
	public void aPausedDownloadRestartsWithARangeRequest() throws Exception {
		// The delay parameter slows the transfer so the pause lands while it is still running.
		download("data.bin?delay=100", "progress");
		command("Emp.pauseDownFile(key);");
		// Real time lets the worker stop; idling then runs the events it posted before the file
		// size is read.
		Thread.sleep(400);
		Host.idle();
		long kept = file().length();
		// The paused file must hold part of the data: more than nothing, less than all of it.
		assertTrue(kept > 0 && kept < DownloadActions.FILE.length);
		assertTrue(label().startsWith("progress"));
		command("Emp.reStartDownFile(key, '{}');");
		Host.until(() -> label().startsWith("success"));
		// the restart asks for the rest from what the paused transfer kept
		assertTrue(DownloadActions.lastRange.matches("bytes=\\d+-"));
		long from = Long.parseLong(DownloadActions.lastRange.replaceAll("\\D", ""));
		// The range must start no earlier than what was kept and still inside the file.
		assertTrue(from >= kept && from < DownloadActions.FILE.length);
		assertArrayEquals(DownloadActions.FILE, Files.readAllBytes(file().toPath()));
	}

	@Test
	public void deleteStopsTheDownloadAndRemovesTheFile() throws Exception {
		download("data.bin?delay=100", "progress");
		command("Emp.deleteDownFile(key);");
		Thread.sleep(400);
		Host.idle();
		assertFalse(file().exists());
		// No success follows a delete, so the label keeps its last progress event.
		assertTrue(label().startsWith("progress"));
	}

	@Test
	public void aMissingFileReachesOnFailure() throws Exception {
		download("none.bin", "failure");
		assertEquals("failure 404 Not Found", label());
	}

	@Test
	public void thePagesDestroyUnregistersTheReceiver() throws Exception {
		StartUpActivity entry = Host.start();
		Host.install("down_page");
		entry.getJavascriptEngine().evaluate("Emp.goTo({url: '/down_page.html', params: " + task("data.bin") + "});");
		// The started activity is built by hand so its controller can destroy it later.
		Intent intent = shadowOf(entry).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		ActivityController<? extends Activity> controller = Robolectric
				.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		page = (BaseActivity) controller.get();
		Host.until(() -> label().startsWith("success"));
		BroadcastReceiver receiver = DownFileManagerBridge.getInstance(page).fileReceiptBroadCast;
		assertEquals(1, registered(receiver));
		controller.destroy();
		assertEquals(0, registered(receiver));
	}

	private static long registered(BroadcastReceiver receiver) {
		// Counts the application's registered receivers that are this very instance.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(wrapper -> wrapper.broadcastReceiver == receiver).count();
	}
}
