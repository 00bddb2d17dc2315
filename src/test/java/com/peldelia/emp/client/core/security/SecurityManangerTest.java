/*
 * Runs the security test page against an AppServer on port 8080. It checks, through
 * SecurityActions' record of the last request and reply, that the page's data travels encrypted.
 * It also checks that a channel unknown to a restarted server times out and is created again. The
 * After step stops the server and clears ChannelConfig.channelId, so no test starts on a channel
 * made by an earlier one.
 */
package com.peldelia.emp.client.core.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.host.Host;
import com.peldelia.emp.server.AppServer;
import com.peldelia.emp.server.SecurityActions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityManangerTest {
	private AppServer server;

	@After
	public void closeChannel() {
		server.stop();
		ChannelConfig.channelId = null;
	}

	@Test
	public void aSecuredAjaxTravelsEncrypted() throws Exception {
		server = new AppServer(8080).start();
		BaseActivity page = Host.open("security", "{}");
		Host.until(() -> Host.texts(page.ll_main).contains("got"));
		// The page shows the plain name, while the recorded request is a data= parameter and
		// neither it nor the reply contains the name.
		assertTrue(Host.texts(page.ll_main).contains("got secured name=Li Lei&"));
		assertTrue(SecurityActions.lastRequest.startsWith("data="));
		assertFalse(SecurityActions.lastRequest.contains("Li"));
		assertFalse(SecurityActions.lastReply.contains("Li"));
	}

	@Test
	public void anUnknownChannelTimesOutAndIsCreatedAgain() throws Exception {
		server = new AppServer(8080).start();
		BaseActivity page = Host.open("security", "{}");
		Host.until(() -> Host.texts(page.ll_main).contains("got"));
		// The restarted server has none of the old channels while the client keeps its channelId,
		// so the next submit first times out and then succeeds, which the page shows as timeout |
		// got.
		server.stop();
		server = new AppServer(8080).start();
		page.getJavascriptEngine().evaluate("submit();");
		Host.until(() -> Host.texts(page.ll_main).contains("timeout | got"));
	}
}
