/*
 * Starts the entry activity under Robolectric twice and checks that both starts reach a page whose
 * first text view shows the text its onLoad sets. waitForLabel polls for that view: it idles the
 * main looper so posted UI work runs, searches the activity's ll_main tree with findText, and
 * sleeps between tries so background work can finish. Other tests reuse waitForLabel. The config
 * file is deleted first so the first start sees the client not inited, and the second start then
 * finds it inited.
 */
package com.peldelia.emp.client.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldelia.emp.client.application.init.ClientInitManager;
import com.peldelia.emp.client.manager.ResourceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	/** Lets the start's worker threads and the main looper run until the page shows a label. */
	public static TextView waitForLabel(BaseActivity activity) throws InterruptedException {
		// Up to 100 tries with 50 ms sleeps gives about five seconds before the AssertionError.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// ll_main is null until the page has been built, so the search is skipped until then.
			TextView label = activity.ll_main == null ? null : findText(activity.ll_main);
			if (label != null) {
				return label;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the entry page was not shown");
	}

	/**
	 * Depth-first search with children in index order: returns the view itself if it is a TextView
	 * (a Button counts too), else the first match in its subtree, or null when there is none.
	 */
	public static TextView findText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void startShowsEntryPageWithTextSetByOnLoad() throws Exception {
		// first run: the client is not inited yet (an earlier test of this JVM may have left its files)
		new File(ResourceManager.getConfigDir() + "clientConfig.xml").delete();
		assertFalse(ClientInitManager.isInited());
		StartUpActivity first = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		assertEquals("Welcome to EMP", waitForLabel(first).getText().toString());

		assertTrue(ClientInitManager.isInited());

		// a second start finds the client inited and takes the other branch to the same page
		StartUpActivity second = Robolectric.buildActivity(StartUpActivity.class).setup().get();
		assertEquals("Welcome to EMP", waitForLabel(second).getText().toString());
	}
}
