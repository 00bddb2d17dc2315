/*
 * Opens the page "hello" through Host with the argument {a: 1}, waits until the texts under
 * ll_main include "got", then expects the argument shown as {\"a\":1}, with its spaces dropped and
 * its quotes escaped.
 */
package com.peldelia.emp.client.host;

import static org.junit.Assert.assertTrue;

import com.peldelia.emp.client.core.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostTest {
	@Test
	public void opensATestPage() throws Exception {
		BaseActivity page = Host.open("hello", "{a: 1}");
		Host.until(() -> Host.texts(page.ll_main).contains("got"));
		assertTrue(Host.texts(page.ll_main).contains("{\\\"a\\\":1}"));
	}
}
