/*
 * Tests that starting the client uploads the device details once to the local AppServer and
 * records success in the SharedPreferences flag isUpload, and that a failed upload is tried again
 * at a later start. DeviceActions.devices holds what the server received, keyed by the device id.
 */
package com.peldelia.emp.client.application.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.peldelia.emp.client.core.Constants;
import com.peldelia.emp.client.host.Host;
import com.peldelia.emp.server.AppServer;
import com.peldelia.emp.server.DeviceActions;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoUploadTest {
	private AppServer server;

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID gives the key under which the uploaded details are looked up.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		prefs = app.getSharedPreferences("uploadDeviceInfo", Context.MODE_PRIVATE);
		// The map is static, so it is cleared to keep one test's uploads out of the next.
		DeviceActions.devices.clear();
	}

	@After
	public void stop() {
		// Null when a test ends before it starts the server.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void aStartUploadsTheDeviceInfoOnce() throws Exception {
		server = new AppServer(8080).start();
		Host.start();
		Host.until(() -> prefs.getBoolean("isUpload", false));
		Map<String, String> info = DeviceActions.devices.get("9774d56d682e549c");
		assertEquals(Build.MODEL, info.get("model"));
		assertEquals("" + Build.VERSION.SDK_INT, info.get("sdk"));
		assertEquals("1.0", info.get("clientVersion"));
		assertEquals("" + Constants.DPI_CODE, info.get("dpi"));

		DeviceActions.devices.clear();
		Host.start();
		Thread.sleep(500);
		// Once the flag is set, a second start sends nothing within 500 ms.
		assertTrue(DeviceActions.devices.isEmpty());
	}

	@Test
	public void aFailedUploadIsTriedAgainAtTheNextStart() throws Exception {
		Host.start();
		Thread.sleep(500);
		// No server runs yet, so the upload fails and the flag stays false.
		assertFalse(prefs.getBoolean("isUpload", false));
		server = new AppServer(8080).start();
		Host.start();
		Host.until(() -> prefs.getBoolean("isUpload", false));
	}
}
