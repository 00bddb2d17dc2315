/*
 * Opens the list_rows page and checks that ListView, GridView and ExpandableListView rows render.
 * It also checks that clicking a row reaches the page's onItemClick, which writes a report into
 * the page's first line. Rows appear after loading, so every check first waits with Host.until for
 * a known row text.
 */
package com.peldelia.emp.client.core.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListViewAdapterTest {
	private BaseActivity page;

	/**
	 * Clicks the row showing the text in the first view of the type and returns the page's first
	 * line, e.g. "list 1 name pear".
	 */
	private String clickIn(Class<?> type, String text) throws Exception {
		View list = Host.find(page.ll_main, type);
		Host.until(() -> Host.find(list, text) != null);
		Host.find(list, text).performClick();
		return Host.texts(page.ll_main).split("\n")[0];
	}

	@Before
	public void open() throws Exception {
		page = Host.open("list_rows", "{}");
		Host.until(() -> Host.find(page.ll_main, "plum") != null);
	}

	@Test
	public void listShowsRowsAndTagClickReachesOnItemClick() throws Exception {
		assertEquals("apple\n3\npear\n4\nplum\n5\n", Host.texts(Host.find(page.ll_main, ListView.class)));
		assertEquals("list 1 name pear", clickIn(ListView.class, "pear"));
	}

	@Test
	public void setValueGivesNewRowsOfTwoTemplates() throws Exception {
		// The first item picks template b with a title; the second uses the default row template.
		page.getJavascriptEngine().evaluate("list.setValue(JSON.stringify([{template: 'b', title: 'fruits'}, {name: 'fig', price: '7'}]));");
		View list = Host.find(page.ll_main, ListView.class);
		Host.until(() -> Host.find(list, "fig") != null);
		assertEquals("fruits\nfig\n7\n", Host.texts(list));
	}

	@Test
	public void gridAndExpandedChildClicksReachOnItemClick() throws Exception {
		assertEquals("grid 2 name plum", clickIn(GridView.class, "plum"));
		((ExpandableListView) Host.find(page.ll_main, ExpandableListView.class)).expandGroup(1);
		assertEquals("expand 1 name almond", clickIn(ExpandableListView.class, "almond"));
	}
}
