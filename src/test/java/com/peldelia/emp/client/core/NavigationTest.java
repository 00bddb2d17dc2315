/*
 * Drives page navigation through scripts run in real activities. goTo opens pages, goBack returns
 * with data or to a page found by url, and isDestroySelf removes the calling page. The back key
 * goes to the script or exits, pool activities are reused, and a shake reaches the page. Each test
 * first starts the entry page, installs nav_two and registers an onBack handler that prints the
 * data it gets, so the entry page's text shows what came back.
 */
package com.peldelia.emp.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.peldelia.emp.client.core.activitys.Activity1;
import com.peldelia.emp.client.host.Host;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	private StartUpActivity entry;

	/** Starts the app; the entry page shows what its 1onBack handler gets. */
	private void start() throws Exception {
		entry = Host.start();
		Host.install("nav_two");
		entry.getJavascriptEngine().evaluate("Emp.page.on('onBack', function (d) { title.setValue('back ' + JSON.stringify(d)); });");
	}

	/** Runs the script in the page and starts the activity it asked for. */
	private static BaseActivity go(BaseActivity page, String script) throws Exception {
		page.getJavascriptEngine().evaluate(script);
		// Also used for goBack, where the result is the page returned to, as the assertSame checks
		// show.
		return Host.next(page);
	}

	private static String text(BaseActivity page) {
		return Host.texts(page.ll_main).trim();
	}

	@Test
	public void entryGoesToPageTwoAndBackWithData() throws Exception {
		start();
		BaseActivity two = go(entry, "Emp.goTo({url: '/nav_two.html', params: {a: 1}, paramIsObject: true});");
		// paramIsObject hands the params over as an object, so page two sees {"a":1} and not a
		// one-item array.
		assertEquals("load {\"a\":1}", text(two));
		// Clicking page two's label goes back with {"b":2}.
		StartUpTest.findText(two.ll_main).performClick();
		assertSame(entry, Host.next(two));
		assertEquals("back {\"b\":2}", text(entry));
		assertTrue(two.isDestroyed());
	}

	@Test
	public void destroySelfReplacesThePage() throws Exception {
		start();
		BaseActivity two = go(entry, "Emp.goTo({url: '/nav_two.html'});");
		BaseActivity three = go(two, "Emp.goTo({url: '/nav_two.html', params: 'x', isDestroySelf: true});");
		assertTrue(two.isDestroyed());
		// Only the entry page and page three remain.
		assertEquals(2, entry.getApp().getStack().size());
		assertSame(entry, go(three, "Emp.goBack({params: 'y'});"));
		// Params that are not an object reach the handler wrapped in an array.
		assertEquals("back [\"y\"]", text(entry));
	}

	@Test
	public void goBackByUrlAcrossTwoPages() throws Exception {
		start();
		BaseActivity two = go(entry, "Emp.goTo({url: '/nav_two.html'});");
		BaseActivity three = go(two, "Emp.goTo({url: '/nav_two.html'});");
		// a page not on the stack: nothing happens
		three.getJavascriptEngine().evaluate("Emp.goBack({url: '/none.html'});");
		assertSame(entry, go(three, "Emp.goBack({url: '/index.html', params: 'home'});"));
		assertEquals("back [\"home\"]", text(entry));
		// Going back to /index.html, the entry page's url, finishes every page above it.
		assertTrue(two.isDestroyed() && three.isDestroyed());
		assertEquals(1, entry.getApp().getStack().size());
	}

	/** Presses the back key with the process's exit trapped: the app exits, every activity finished first. */
	private static void assertBackKeyExits(BaseActivity page) {
		// Every permission is allowed except exit, which throws, so the app's exit surfaces as a
		// SecurityException and the test JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			fail("no exit");
		} catch (SecurityException e) {
			assertTrue(page.isFinishing());
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		} finally {
			// Removed in every case so later tests run without the trap.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void backKeyGoesToTheScriptOrExitsOnDoublePress() throws Exception {
		start();
		// isDestroySelf removes the entry page, so this page is at the bottom of the stack without
		// being the entry.
		BaseActivity last = go(entry, "Emp.goTo({url: '/nav_two.html', isDestroySelf: true});");
		BaseActivity top = go(last, "Emp.goTo({url: '/nav_two.html'});");
		top.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Above the bottom page, the key goes to the page's script, which sets this text.
		assertEquals("back key", text(top));
		assertSame(last, go(top, "Emp.goBack();"));
		// the last page: a press warns; after two seconds a press warns again; a second press within two seconds exits
		last.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Waits 100 ms past the window, so the first warning no longer counts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		last.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(last.isFinishing());
		assertBackKeyExits(last);
		// Moves past the window so that the press on the new entry page stands alone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// the entry page exits at once
		start();
		assertBackKeyExits(entry);
	}

	@Test
	public void poolActivityIsFreedWhenItsPageIsLeft() throws Exception {
		start();
		for (int i = 0; i < 16; i++) {
			BaseActivity page = go(entry, "Emp.goTo({url: '/nav_two.html'});");
			// Every round gets Activity1, so the pool class is free again after each goBack.
			assertSame(Activity1.class, page.getClass());
			assertSame(entry, go(page, "Emp.goBack();"));
		}
	}

	@Test
	public void shakeFiresOnShakeButASmallMoveDoesNot() throws Exception {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added before start so that it exists when the pages are created.
		shadowOf(sensors).addSensor(accelerometer);
		start();
		BaseActivity two = go(entry, "Emp.goTo({url: '/nav_two.html', params: 'x'});");
		// A reading close to gravity alone, magnitude about 10.2, leaves the page text unchanged.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 10}).build());
		Host.idle();
		assertEquals("load [\"x\"]", text(two));
		// A reading with magnitude about 35.4 counts as a shake.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {20, 25, 15}).build());
		Host.idle();
		assertEquals("shake", text(two));
	}
}
