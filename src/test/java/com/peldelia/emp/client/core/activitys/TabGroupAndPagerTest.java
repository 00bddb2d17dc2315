/*
 * Drives a page that holds a TabHost and a ViewFlipper pager, checking swipes, pages opened inside
 * a tab and the back key. Before each test, open starts the entry activity and installs the four
 * pages the tests move between. It then has the entry page go to tab_pages and keeps the activity
 * that opens as page. Pages inside a tab live in a BaseGroupActivity, found through the current
 * tab's tag. path builds the key that group's activity map uses for a page name, so goTo can find
 * both the page it starts from and the page it lands on.
 */
package com.peldelia.emp.client.core.activitys;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.ViewFlipper;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.StartUpActivity;
import com.peldelia.emp.client.host.Host;
import com.peldelia.emp.client.manager.ResourceManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabGroupAndPagerTest {
	private BaseActivity page;

	/**
	 * For "hello" this builds "/hello.html", resolves it with getResourcePathFromSrc and converts
	 * it with convertHtmlFileName; the result is the key passed to getActivity.
	 */
	private static String path(String name) {
		return ResourceManager.convertHtmlFileName(ResourceManager.getResourcePathFromSrc("/" + name + ".html"));
	}

	@Before
	public void open() throws Exception {
		StartUpActivity entry = Host.start();
		for (String name : new String[] {"tab_pages", "tab_one", "hello", "list_rows"}) {
			Host.install(name);
		}
		entry.getJavascriptEngine().evaluate("Emp.goTo({url: '/tab_pages.html'});");
		page = Host.next(entry);
	}

	@Test
	public void swipeAndSetValueTurnThePagerFiringOnChange() throws Exception {
		ViewFlipper pager = (ViewFlipper) Host.find(page.ll_main, ViewFlipper.class);
		// Each move is {action, x}. The finger goes from x 200 through 120 to 40, a right-to-left
		// swipe.
		int[][] moves = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_UP, 40}};
		for (int[] move : moves) {
			// The arguments are downTime, eventTime, action, x, y and metaState. eventTime = x /
			// -4 + 50 gives 0, 20 and 40 ms for x 200, 120 and 40, so time rises as x falls while
			// y stays at 50.
			pager.dispatchTouchEvent(MotionEvent.obtain(0, move[1] / -4 + 50, move[0], move[1], 50, 0));
		}
		// Only the first seven characters are compared, since the page shows more text after this
		// line. After the swipe the line is expected to read "page 1" and the shown view "p1".
		assertEquals("page 1\n", Host.texts(page.ll_main).substring(0, 7));
		assertEquals("p1\n", Host.texts(pager.getCurrentView()));
		// setValue is expected to turn the pager just as a swipe does and to fire the same
		// onChange.
		page.getJavascriptEngine().evaluate("pager.setValue(2);");
		assertEquals("page 2\n", Host.texts(page.ll_main).substring(0, 7));
		assertEquals("p2\n", Host.texts(pager.getCurrentView()));
	}

	/** The group's page FROM opens NEXT with Emp.goTo; answers NEXT's activity in the group. */
	private static BaseActivity goTo(BaseGroupActivity group, String from, String next) {
		((BaseActivity) group.getMactivityGroup().getActivity(path(from))).getJavascriptEngine()
				.evaluate("Emp.goTo({url: '/" + next + ".html'});");
		// Idling lets the navigation that goTo queued run; without it the lookup below would run
		// before the next page exists.
		Host.idle();
		return (BaseActivity) group.getMactivityGroup().getActivity(path(next));
	}

	@Test
	public void pagesOpenedInATabStayInTheGroupAndGoBackByUrlToTheFirst() throws Exception {
		TabHost tabs = (TabHost) Host.find(page.ll_main, TabHost.class);
		// The tab widget shows "first" and the current tab's page shows "one".
		assertEquals("first\none\n", Host.texts(tabs));
		BaseGroupActivity group = (BaseGroupActivity) page.getMactivityGroup().getActivity(tabs.getCurrentTabTag());
		goTo(group, "tab_one", "hello");
		ViewFlipper flipper = (ViewFlipper) Host.find(group.getWindow().getDecorView(), ViewFlipper.class);
		// The hello page, now shown in the group's flipper, prints the params it received.
		assertEquals("first\ngot [\"{}\"]\n", Host.texts(tabs.getTabWidget()) + Host.texts(flipper.getCurrentView()));
		BaseActivity third = goTo(group, "hello", "list_rows");
		// goBack by url to the group's first page with object params. The flipper is expected to
		// return to tab_one, which shows the from value. It should also drop the pages above it,
		// leaving one child.
		third.getJavascriptEngine().evaluate("Emp.goBack({url: '/tab_one.html', params: {from: 'three'}, paramIsObject: true});");
		assertEquals("back three\n", Host.texts(flipper.getCurrentView()));
		assertEquals(1, flipper.getChildCount());
	}

	@Test
	public void backKeyInATabGoesBackInTheGroupThenToTheParentPage() throws Exception {
		TabHost tabs = (TabHost) Host.find(page.ll_main, TabHost.class);
		BaseGroupActivity group = (BaseGroupActivity) page.getMactivityGroup().getActivity(tabs.getCurrentTabTag());
		goTo(group, "tab_one", "hello");
		ViewFlipper flipper = (ViewFlipper) Host.find(group.getWindow().getDecorView(), ViewFlipper.class);
		// One back press per entry: focus is first on hello, then on tab_one.
		String[] pages = {"hello", "tab_one"};
		for (int i = 0; i < pages.length; i++) {
			// the key goes from the window down to the focused view, here the shown tab page (as a focused field would be)
			Host.idle();
			View focus = group.getMactivityGroup().getActivity(path(pages[i])).getWindow().getDecorView();
			// Making the decor view focusable in touch mode lets requestFocus take it, so the key
			// dispatched to the parent page travels down into that tab page.
			focus.setFocusableInTouchMode(true);
			focus.requestFocus();
			page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("one\n", Host.texts(flipper.getCurrentView()));
			// The first press goes back inside the group, so the parent's first line stays "none".
			// The second press, made on the group's first page, reaches the parent page, which
			// shows "back key".
			assertEquals(i == 0 ? "none" : "back key", Host.texts(page.ll_main).split("\n")[0]);
		}
	}

	@Test
	public void tabBarOnTheEntryPageLoadsItsFirstTab() throws Exception {
		// Copying tab_pages over the installed entry script makes a fresh start open the tab page
		// as its entry page. The finally deletes the copy so later starts get the usual entry
		// page.
		File index = new File(ResourceManager.getInstAppDir() + "home/src/_emp__index.js");
		Files.copy(new File(path("tab_pages")).toPath(), index.toPath());
		try {
			assertEquals("first\none\n", Host.texts(Host.find(Host.start().ll_main, TabHost.class)));
		} finally {
			index.delete();
		}
	}
}
