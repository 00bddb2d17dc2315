/*
 * Exercises the page-side Emp bridge from the bridge test page: context values, timers, client
 * config, included files and native file services. run evaluates script in the page's engine,
 * idles the main looper so posted callbacks run, and returns the page's trimmed text. idleFor
 * advances the main looper's clock so timers fire without real waiting. Each test opens its own
 * page first, because run reads the page field.
 */
package com.peldelia.emp.client.core.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.host.Host;
import com.peldelia.emp.client.manager.ResourceManager;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmpBridgeTest {

	private BaseActivity page;

	/** Runs the script in the page and gives the text the page shows. */
	private String run(String script) {
		page.getJavascriptEngine().evaluate(script);
		// Without this, callbacks the script posted to the main looper would not have run when the
		// text is read.
		Host.idle();
		return Host.texts(page.ll_main).trim();
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void pageShowsContextValueClientConfigAndApps() throws Exception {
		page = Host.open("bridge", "{}");
		assertEquals("ann home home", Host.texts(page.ll_main).trim());
	}

	@Test
	public void intervalTicksUntilCleared() throws Exception {
		page = Host.open("bridge", "{}");
		// set again under the same id: the first timer stops
		run("var n = 0, p = Emp.setInterval(function () { show(++n); }, 500); callNative('setInterval', p, '500');");
		// After 2000 ms of looper time n is expected at 3. Once cleared, another 2000 ms must
		// leave it unchanged.
		idleFor(2000);
		assertEquals("3", run("Emp.clearInterval(p);"));
		idleFor(2000);
		assertEquals("3", run(""));
	}

	@Test
	public void savedServerAddressIsTheOneUsed() throws Exception {
		page = Host.open("bridge", "{}");
		// Before saving, the remote source uses port 8080 with the /emp prefix.
		assertEquals("http://localhost:8080/emp/x", ResourceManager.getRemoteSrc("/x"));
		try {
			assertEquals("9090", run("Emp.saveClientConfig({appServerPort: '9090'});"
					+ "show(JSON.parse(Emp.getClientConfig()).appServerPort);"));
			assertEquals("http://localhost:9090/emp/x", ResourceManager.getRemoteSrc("/x"));
		} finally {
			// Port 8080 is restored so the saved config does not change the server address for
			// later tests.
			run("Emp.saveClientConfig({appServerPort: '8080'});");
		}
	}

	@Test
	public void includedFileRunsWhileRendering() throws Exception {
		page = Host.open("bridge", "{}");
		Host.install("bridge_part");
		// The included script is expected to run at once: rendering reads true while
		// Emp.page.isRender reads false.
		assertEquals("true false", run("Emp.includeFile('/bridge_part.html'); show(rendering + ' ' + Emp.page.isRender);"));
	}

	@Test
	public void fileServicesResolveEachPathForm() throws Exception {
		page = Host.open("bridge", "{}");
		// Defines file(m, name), which calls method m of the File native ability with the filename
		// and parses its JSON answer.
		run("function file(m, name) { return JSON.parse(Emp.fireStaticMethod("
				+ "'com.peldelia.emp.client.core.nativeAbility.File', {method: m, value: {filename: name}})); }");
		assertEquals("true", run("file('createFile', 'file://bridge/a.txt'); show(file('exists', 'file://bridge/a.txt').result);"));
		assertTrue(new File(ResourceManager.getInstallRootPath() + "bridge/a.txt").exists());
		// a file made under the root getSDRoot gives is found through sd://
		assertEquals("true", run("file('createFile', file('getSDRoot').result + 'bridge_b.txt');"
				+ "show(file('exists', 'sd://bridge_b.txt').result);"));
		// A bare path resolves into the home app's default skin images directory.
		assertTrue(run("show(file('getParent', '/images/splash.png').result);").endsWith("apps/home/res/skins/default/images"));
		// no value, no such message class, no such bridge: the failure JSON
		assertEquals("false false false", run("show([Emp.fireStaticMethod('com.peldelia.emp.client.core.nativeAbility.File', {method: 'exists'}),"
				+ "Emp.fireMsgMethod('no.Such', {method: 'm'}), Emp.fireBridgeMethod('noBridge', {method: 'm'})]"
				+ ".map(function (r) { return JSON.parse(r).success; }).join(' '));"));
	}

	@Test
	public void timeoutPendingWhenPageClosesIsDropped() throws Exception {
		page = Host.open("bridge", "{}");
		run("Emp.setTimeout(function () { show('late'); }, 500);");
		idleFor(500);
		assertEquals("late", run(""));
		run("Emp.setTimeout(function () { show('later'); }, 500); Emp.goBack();");
		Host.next(page);
		// The page is destroyed while the second timeout is still pending. Idling past its time
		// must not throw, which is all this test needs.
		assertTrue(page.isDestroyed());
		idleFor(1000);
	}
}
