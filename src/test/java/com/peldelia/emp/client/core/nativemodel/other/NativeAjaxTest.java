/*
 * Runs a page's ajax path end to end against an AppServer that is started on port 8080 before each
 * test and stopped after it. Each test passes a JavaScript array of request descriptions to the
 * ajax test page and waits until the page prints done. It then checks one output line per request,
 * in request order, for the handler that ran and what the server's echo says it received. The
 * asserted JSON fragments are matched as plain substrings, so their key order and escaping must
 * match the echo exactly.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.host.Host;
import com.peldelia.emp.client.host.Rows;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.server.AppServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The ajax path of a page: NativeAjax, HttpTask, ConnHttp and AndroidHttpClient against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NativeAjaxTest {
	private AppServer server;

	@Before
	public void startServer() throws Exception {
		// The port is fixed because the actions and the proxy setting below name 8080; a busy port
		// fails every test here at setup.
		server = new AppServer(8080).start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the test page ajax.js with its requests (JS source) and gives its result lines. */
	private static String[] run(String requests) throws Exception {
		// requests is spliced in as JavaScript source, not as a quoted string.
		BaseActivity page = Host.open("ajax", "{requests: " + requests + "}");
		// Waits up to 10 seconds for done; lines then holds one result per request, followed by
		// the rest of the page's text.
		Host.until(() -> Host.texts(page.ll_main).contains("done"));
		return Host.texts(page.ll_main).split("\n");
	}

	private static String sha256(byte[] bytes) throws Exception {
		// HexFormat.of() gives lower-case hex, which is the form compared with the server's echoed
		// sha256.
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
	}

	@Test
	public void formPostFromTheStartReachesTheServerAndOnSuccess() throws Exception {
		// Numbers in data reach the server as strings (n: 1 arrives as "1"), and the action /echo
		// arrives as /emp/echo.
		String[] lines = run("[{action: '/echo', data: {user: 'ann', n: 1}}]");
		assertTrue(lines[0], lines[0].startsWith("onSuccess true {\"method\":\"POST\",\"path\":\"/emp/echo\","
				+ "\"params\":{\"user\":\"ann\",\"n\":\"1\"}"));
	}

	@Test
	public void slashActionsGoToTheAppServerOthersAsTheyAreExtActionsSendJson() throws Exception {
		// A full URL keeps its own query, which comes ahead of the data (from, then a); an action
		// ending in .ext sends the data as a JSON body, so its params are empty.
		String[] lines = run("[{action: 'http://localhost:8080/emp/echo?from=url', data: {a: 1}},"
				+ " {action: '/echo.ext', data: {a: [1, 2]}}]");
		assertTrue(lines[0], lines[0].contains("\"path\":\"/emp/echo\",\"params\":{\"from\":\"url\",\"a\":\"1\"}"));
		assertTrue(lines[1], lines[1].contains("\"path\":\"/emp/echo.ext\",\"params\":{},\"json\":\"{\\\"a\\\":[1,2]}\""));
	}

	@Test
	public void filesOfThePropertyAndOfAddFileGoAsMultipart() throws Exception {
		byte[] first = "first file".getBytes(StandardCharsets.UTF_8);
		// 3000 bytes counting 0 to 255 and wrapping through the byte cast, so the multipart body
		// carries every byte value, not only text.
		byte[] second = new byte[3000];
		for (int i = 0; i < second.length; i++) {
			second[i] = (byte) i;
		}
		File firstFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.txt");
		Files.write(firstFile.toPath(), first);
		// The install directory may not exist yet on a fresh run, so it is created before the file
		// is written into it.
		new File(ResourceManager.getInstAppDir()).mkdirs();
		Files.write(new File(ResourceManager.getInstAppDir(), "second.bin").toPath(), second);
		// the files property gives paths as they are; addFile's "file://" is the install root
		String[] lines = run("[{action: '/echo', data: {note: 'x'}, files: [{name: 'doc', value: '"
				+ firstFile.getAbsolutePath() + "'}]}, {action: '/echo', data: {note: 'y'},"
				+ " file: {name: 'bin', value: 'file://apps/second.bin'}}]");
		// The sizes 10 and 3000 and the SHA-256 sums show both bodies arrived intact; each part is
		// named by the file's own name, and its field by the given name.
		assertTrue(lines[0], lines[0].contains("\"params\":{\"note\":\"x\"}"));
		assertTrue(lines[0], lines[0].contains("\"files\":[{\"field\":\"doc\",\"name\":\"first.txt\",\"size\":10,"
				+ "\"sha256\":\"" + sha256(first) + "\"}]"));
		assertTrue(lines[1], lines[1].contains("\"files\":[{\"field\":\"bin\",\"name\":\"second.bin\",\"size\":3000,"
				+ "\"sha256\":\"" + sha256(second) + "\"}]"));
	}

	@Test
	public void aSessionCookieGoesWithTheNextActionAndToTheWebViews() throws Exception {
		// The login reply's EMPSESSION cookie must be stored in CookieManager and sent with the
		// following request, whose echo shows the same cookie text.
		String[] lines = run("[{action: '/login', data: {user: 'ann'}}, {action: '/echo', data: {a: 1}}]");
		assertEquals("onSuccess true login ann", lines[0]);
		String cookie = CookieManager.getInstance().getCookie("http://localhost:8080/emp/login");
		assertTrue(cookie, cookie.startsWith("EMPSESSION="));
		assertTrue(lines[1], lines[1].contains("\"cookies\":\"" + cookie + "\""));
	}

	@Test
	public void aRelativeRedirectGoesToTheServersPath() throws Exception {
		// The followed request lands on /emp/echo and still carries both the redirect's query and
		// the data.
		String[] lines = run("[{action: '/redirect?to=echo', data: {a: 1}}]");
		assertTrue(lines[0], lines[0].contains("\"path\":\"/emp/echo\",\"params\":{\"to\":\"echo\",\"a\":\"1\"}"));
	}

	@Test
	public void failuresAndTheChannelTimeoutReachTheirHandlers() throws Exception {
		// Binding port 0 and closing the socket at once yields a port that nothing listens on, so
		// the second request's connection is refused.
		int closed;
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		String[] lines = run("[{action: '/status', data: {code: 500, text: 'broken'}},"
				+ " {action: 'http://localhost:" + closed + "/emp/echo', data: {a: 1}},"
				+ " {action: '/status', data: {code: 200, text: 'CHANNELTIMEOUT'}}]");
		// A 500 reports its status and body, the refused connection reports a quoted 403 and false
		// with the client's message, and a 200 whose text is CHANNELTIMEOUT goes to onTimeout
		// instead of onSuccess.
		assertEquals("onFailure 500 true broken", lines[0]);
		assertEquals("onFailure \"403\" false 无法连接到网络", lines[1]);
		assertEquals("onTimeout", lines[2]);
	}

	@Test
	public void aPreferredApnWithAProxySendsTheRequestThroughIt() throws Exception {
		// Wi-Fi off and a connected mobile HSPA network are the conditions under which this test
		// expects the preferred APN's proxy to be used.
		Context app = RuntimeEnvironment.getApplication();
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
						TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));
		// the telephony provider's preferred APN, which names a proxy
		Rows.serve("telephony", "/carriers/preferapn", new String[] {"_id", "name", "apn", "proxy", "port"}, 1, "wap",
				"cmwap", "localhost", "8080");
		// app.invalid can't be reached; the proxy (the stand-in at localhost:8080) answers for it
		String[] lines = run("[{action: 'http://app.invalid/emp/echo', data: {a: 1}}]");
		// Success here shows the request went through localhost:8080, since the server named in
		// the action itself can't be reached.
		assertTrue(lines[0], lines[0].startsWith("onSuccess true {\"method\":\"POST\",\"path\":\"/emp/echo\""));
	}
}
