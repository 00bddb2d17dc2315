/*
 * Checks that a script error inside a running page reaches the debug dialog with its line number,
 * and that a script read from a stream is evaluated as one text.
 */
package com.peldelia.emp.client.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.peldelia.emp.client.manager.GlobalManager;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JavascriptEngineTest {

	@After
	public void leaveDebugMode() {
		// Debug mode is static, so it is reset to keep it out of other tests.
		GlobalManager.isDebugMode = false;
	}

	@Test
	public void scriptErrorReachesWriteLogAndIsShownInDebugMode() throws Exception {
		StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		StartUpTest.waitForLabel(activity);
		GlobalManager.isDebugMode = true;

		activity.getJavascriptEngine().evaluate("var a = 1;\nnoSuchFunction(a);");

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		String message = shadowOf(dialog).getMessage().toString();
		// ":2)" is the line of noSuchFunction in the two-line script.
		assertTrue(message, message.contains("ReferenceError") && message.contains(":2)"));

		// a stream that hands the script over in parts runs whole
		activity.getJavascriptEngine().evaluate(new SequenceInputStream(new ByteArrayInputStream("var b = 1 +".getBytes()),
				new ByteArrayInputStream(" 1;".getBytes())));
		// The same dialog means no new error; evaluated on its own, "var b = 1 +" would fail to
		// parse.
		assertSame(dialog, ShadowAlertDialog.getLatestDialog());
	}
}
