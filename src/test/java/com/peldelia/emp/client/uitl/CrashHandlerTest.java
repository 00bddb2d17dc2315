/*
 * Checks that an exception escaping a thread is written to exactly one file in the log folder,
 * beginning with "thread: " and the thread's name, then the exception line and its stack trace.
 */
package com.peldelia.emp.client.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldelia.emp.client.host.Host;
import com.peldelia.emp.client.manager.ResourceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
	@Test
	public void uncaughtExceptionWritesItsStackTraceToTheLogFolder() throws Exception {
		// a first run, where ClientInitManager makes the install root's folders
		new File(ResourceManager.getConfigDir() + "clientConfig.xml").delete();
		Host.start();
		File log = new File(ResourceManager.getLogDir());
		// Logs from earlier runs are removed so the count below is exactly one. listFiles returns
		// null if the folder is missing, so this depends on Host.start having created it.
		for (File old : log.listFiles()) {
			old.delete();
		}
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash for the log");
		}, "crashing");
		crashing.start();
		// The uncaught-exception handler runs on the dying thread itself, so by the time join
		// returns, the log has been written.
		crashing.join();

		File[] files = log.listFiles();
		assertEquals(1, files.length);
		String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text.startsWith("thread: crashing\njava.lang.IllegalStateException: crash for the log\n"));
		// The lambda's frame belongs to this class, so its name must appear in the written trace.
		assertTrue(text.contains("CrashHandlerTest"));
	}
}
