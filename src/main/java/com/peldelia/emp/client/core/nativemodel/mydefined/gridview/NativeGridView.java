/*
 * Nine-grid model that keeps NativeListView's rows, templates and click tags and only replaces the
 * widget with a three-column GridView. NativeListView.setAdapter casts the widget to AbsListView,
 * so the GridView receives the same ListViewAdapter as a plain list.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.gridview;

import android.widget.GridView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.mydefined.listview.NativeListView;

/**
 * 九宫格（脚本中的NativeNineGrid）对应的Native Model：与列表相同的行数据、模版与点击事件，每行三格
 * 
 */
public class NativeGridView extends NativeListView
{

	public NativeGridView(BaseActivity context)
	{
		super(context);
		setType("emp-ninegrid");
	}

	@Override
	public void creatUi()
	{
		GridView grid = new GridView(context);
		grid.setNumColumns(3);
		setNativeWidget(grid);
	}
}
