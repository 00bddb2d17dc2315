/*
 * Checks how EventManager.callBack hands arguments to a handler that the entry page registers with
 * Emp.event.on; the handler writes them as JSON into the label found by StartUpTest.waitForLabel.
 * An empty string gives no arguments, and "[]" arrives as one array. getArgs escapes quotes and
 * newlines into a string literal. Two Strings arrive as strings, and numbers stay numbers.
 */
package com.peldelia.emp.client.core.component;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.core.StartUpTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

	@Test
	public void argumentsReachThePageHandlerAsEncoded() throws Exception {
		StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		TextView label = StartUpTest.waitForLabel(activity);
		// the handler shows the arguments it got, as JSON, in the entry page's label
		activity.getJavascriptEngine().evaluate(
				"Emp.event.on('k', function () { title.setValue(JSON.stringify([].slice.call(arguments))); });");

		EventManager.callBack(activity, "k", "");
		assertEquals("[]", label.getText().toString());
		EventManager.callBack(activity, "k", "[]");
		assertEquals("[[]]", label.getText().toString());
		EventManager.callBack(activity, "k", EventManager.getArgs("say \"hi\"\n"));
		assertEquals("[\"say \\\"hi\\\"\\n\"]", label.getText().toString());
		EventManager.callBack(activity, "k", "403", "无法连接到网络");
		assertEquals("[\"403\",\"无法连接到网络\"]", label.getText().toString());
		EventManager.callBack(activity, "k", 200, "ok");
		assertEquals("[200,\"ok\"]", label.getText().toString());
	}
}
