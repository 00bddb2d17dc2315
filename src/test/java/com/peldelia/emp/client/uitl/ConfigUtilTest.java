/*
 * Round-trips a ClientConfig through XML. parse fills the bean's properties from same-named
 * elements, and saveXml writes the bean back under a root element. The test checks that entities
 * decode, unknown elements are skipped, absent values stay null, non-ASCII text and angle brackets
 * survive the round trip, and a file that doesn't exist parses to null.
 */
package com.peldelia.emp.client.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.peldelia.emp.client.manager.config.ClientConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {

	@Test
	public void xmlIsReadIntoTheBeanAndWrittenBack() throws Exception {
		File file = File.createTempFile("clientConfig", ".xml");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// unknownItem has no matching property, so parsing has to skip it rather than fail;
			// &amp; has to decode to a single &.
			out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n<entryAppId>home</entryAppId>\n"
					+ "<unknownItem>x</unknownItem>\n<entryPage>/a&amp;b.html</entryPage>\n</config>").getBytes("UTF-8"));
		}
		ClientConfig config = (ClientConfig) ConfigUtil.parse(file.getPath(), ClientConfig.class);
		assertEquals("home", config.getEntryAppId());
		assertEquals("/a&b.html", config.getEntryPage());
		// debugMode is absent from the file, so its property stays null, and saving must not give
		// it a value either, as the check after re-reading shows.
		assertNull(config.getDebugMode());

		// Non-ASCII characters together with < and > check that saveXml escapes markup and keeps
		// the text intact.
		config.setTheme("蓝<色>");
		ConfigUtil.saveXml(file.getPath(), config, "config");
		ClientConfig again = (ClientConfig) ConfigUtil.parse(file.getPath(), ClientConfig.class);
		assertEquals("home", again.getEntryAppId());
		assertEquals("/a&b.html", again.getEntryPage());
		assertEquals("蓝<色>", again.getTheme());
		assertNull(again.getDebugMode());

		assertNull(ConfigUtil.parse(file.getPath() + ".missing", ClientConfig.class));
		file.delete();
	}
}
