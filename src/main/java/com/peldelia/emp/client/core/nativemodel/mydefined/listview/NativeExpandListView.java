/*
 * Expandable list model: each entry of the datas property is a group, and the group's children
 * array holds its child rows. NativeListView.render calls the overridden setAdapter, which stores
 * datas, templates and onclickTags in fields and installs an anonymous BaseExpandableListAdapter
 * that reads those fields. Group and child views are both built by createRow. createRow renders
 * the row's template into a widget tree, writes row values into the tagged widgets and links the
 * click tags to the page's onItemClick callback.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.interf.INativeUIModel;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 可展开列表对应的Native Model：datas 的每行是一组，组的 children 是它的子行；
 * 组与子行都按列表的模版(templates，行的 template 字段选模版)生成，
 * 点击 onclickTags 中的标签时回调 onItemClick(组的位置, 标签, 行, modelId)
 * 
 */
public class NativeExpandListView extends NativeListView
{

	/**
	 * groups, templates and onclickTags are read once on each setAdapter call; the adapter and
	 * createRow use these stored values, so later property changes appear only after setAdapter
	 * runs again.
	 */
	private JSONArray groups;
	private JSONObject templates;
	private Map<String, String> onclickTags;

	public NativeExpandListView(BaseActivity context)
	{
		super(context);
		setType("emp-expandlistview");
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new ExpandableListView(context));
	}

	@Override
	protected void setAdapter()
	{
		groups = getPropertyJSONArray("datas");
		templates = getTemplates();
		onclickTags = getOnclickTags();
		((ExpandableListView) getNativeWidget()).setAdapter(new BaseExpandableListAdapter()
		{
			@Override
			public int getGroupCount()
			{
				// A missing datas property gives zero groups instead of an exception.
				return groups == null ? 0 : groups.size();
			}

			@Override
			public int getChildrenCount(int groupPosition)
			{
				// A group without a children array has no child rows. Because getChild is only
				// asked for positions below this count, it never meets a missing array.
				JSONArray children = getGroup(groupPosition).getJSONArray("children");
				return children == null ? 0 : children.size();
			}

			@Override
			public JSONObject getGroup(int groupPosition)
			{
				return groups.getJSONObject(groupPosition);
			}

			@Override
			public JSONObject getChild(int groupPosition, int childPosition)
			{
				return getGroup(groupPosition).getJSONArray("children").getJSONObject(childPosition);
			}

			@Override
			public long getGroupId(int groupPosition)
			{
				return groupPosition;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition)
			{
				// Child ids are only unique within their group, for example child 0 of group 0 and
				// child 0 of group 1 both get id 0; hasStableIds returns false to match.
				return childPosition;
			}

			@Override
			public boolean hasStableIds()
			{
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
			{
				// convertView is not reused: every call renders the template again and builds a
				// new row view.
				return createRow(getGroup(groupPosition), groupPosition);
			}

			@Override
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
			{
				return createRow(getChild(groupPosition, childPosition), groupPosition);
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition)
			{
				return true;
			}
		});
	}

	/**
	 * 按行的模版生成一行的视图，并填入行的数据
	 */
	private View createRow(final JSONObject row, final int groupPosition)
	{
		// The loop below reads tagViews after createListviewUIModel has been handed it. The
		// tag-to-widget entries it finds there are the widgets that receive row values and click
		// listeners.
		HashMap<String, BaseWidgetModel> tagViews = new HashMap<String, BaseWidgetModel>();
		String key = row.getString("template");
		// A row {"template":"big"} uses templates["big"]. A row with no template, or an empty one,
		// uses the first key in the templates key set. If templates is empty, next() throws
		// NoSuchElementException.
		JSONObject template = templates.getJSONObject(Tools.isStrEmpty(key) ? templates.keySet().iterator().next() : key);
		INativeUIModel model = context.createListviewUIModel(template, null, tagViews, new HashMap<String, ArrayList<BaseWidgetModel>>());
		// Rows are children of an AbsListView, so they take AbsListView.LayoutParams: full width,
		// with the height taken from the content.
		model.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		model.render();
		for (final String tag : tagViews.keySet())
		{
			BaseWidgetModel child = tagViews.get(tag);
			// Only tags the row actually contains are written; other tagged widgets keep their
			// template values.
			if (row.containsKey(tag))
			{
				child.setValue(row.getString(tag));
			}
			if (onclickTags.containsKey(tag))
			{
				child.getNativeWidget().setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A child row reports its group's position, not its own index, so the row
						// object passed along is what identifies the child that was tapped.
						EventManager.callBack(context, modelId + "onItemClick", groupPosition, tag, row, modelId);
					}
				});
			}
		}
		return model.getNativeWidget();
	}
}
