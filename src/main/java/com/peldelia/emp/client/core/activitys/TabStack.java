/*
 * Records one tab's page history as a linked list with the newest url at the head.
 */
package com.peldelia.emp.client.core.activitys;

import java.util.LinkedList;

/**
 * The urls of a tab's pages. The top of the stack is position 0: push and pop work there,
 * getFirst returns it, and getIndexByViewsName counts from it.
 */
public class TabStack
{
	private LinkedList<String> views = new LinkedList<String>();

	public int size()
	{
		return views.size();
	}

	public void push(String name)
	{
		views.addFirst(name);
	}

	public String pop()
	{
		// removeFirst throws NoSuchElementException on an empty stack; getFirst does the same, and
		// so does popSome when too few entries remain.
		return views.removeFirst();
	}

	public void clear()
	{
		views.clear();
	}

	public String getFirst()
	{
		return views.getFirst();
	}

	/**
	 * Position of name counted from the top (0), or -1 if absent.
	 */
	public int getIndexByViewsName(String name)
	{
		return views.indexOf(name);
	}

	/**
	 * Pops the entries from the top down to position index, that is index + 1 entries.
	 */
	public void popSome(int index)
	{
		// index is inclusive: popSome(1) on [c, b, a] removes c and b and leaves a on top.
		for (int i = 0; i <= index; i++)
		{
			views.removeFirst();
		}
	}
}
