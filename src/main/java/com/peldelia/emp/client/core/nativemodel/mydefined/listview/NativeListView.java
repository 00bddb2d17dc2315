/*
 * List model whose rows, row templates and clickable tags all come from page properties. render
 * runs the base render and then setAdapter, which hands a ListViewAdapter the datas array, the
 * parsed templates, the model id, the click-tag set and this model. setValue later replaces the
 * adapter's rows in place. Subclasses reuse getTemplates and getOnclickTags and override creatUi,
 * and the expandable list also overrides setAdapter.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.listview;

import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.adapter.ListViewAdapter;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表对应的Native Model。行数据(datas)、行模版(templates，模版名 -> 页面模型树)、
 * 可点击的标签(onclickTags)都是页面下传的属性，由 ListViewAdapter 按行生成视图
 */
public class NativeListView extends BaseContainerUIModel
{

	/**
	 * Stays null until render has called setAdapter; setValue checks for this.
	 */
	private ListViewAdapter adapter;

	public NativeListView(BaseActivity context)
	{
		super(context);
		setType("emp-listview");
	}

	@Override
	public void creatUi()
	{
		setNativeWidget(new ListView(context));
	}

	@Override
	public void render()
	{
		super.render();
		// The adapter is installed only after the base render has finished. Subclasses change how
		// rows are bound by overriding setAdapter.
		setAdapter();
	}

	/**
	 * 由行数据、模版与点击标签生成适配器，交给列表
	 */
	protected void setAdapter()
	{
		adapter = new ListViewAdapter(context, getPropertyJSONArray("datas"), getTemplates(), modelId, getOnclickTags(), this);
		((AbsListView) getNativeWidget()).setAdapter(adapter);
	}

	/**
	 * 行模版：模版名 -> 页面模型树
	 */
	protected JSONObject getTemplates()
	{
		// The templates property is parsed again on every call, so each adapter gets its own
		// JSONObject.
		return JSONObject.parseObject(getProperty("templates"));
	}

	/**
	 * 点击时回调 onItemClick 的标签
	 */
	protected Map<String, String> getOnclickTags()
	{
		Map<String, String> tags = new HashMap<String, String>();
		JSONArray names = getPropertyJSONArray("onclickTags");
		// A missing onclickTags property gives an empty map, so no row widget becomes clickable.
		for (int i = 0; names != null && i < names.size(); i++)
		{
			// Key and value are both the tag name, so the map works as a set; a name that appears
			// twice collapses into one entry.
			tags.put(names.getString(i), names.getString(i));
		}
		return tags;
	}

	/**
	 * 换上新的行数据(JSON数组文本)
	 */
	@Override
	public void setValue(String value)
	{
		super.setValue(value);
		// Before render there is no adapter, so only super.setValue runs and the list is not
		// refreshed.
		if (adapter != null)
		{
			// The value must be JSON array text, for example "[{\"name\":\"a\"}]";
			// notifyDataSetChanged then makes the list rebuild its visible rows.
			adapter.setDatas(JSONArray.parseArray(value));
			adapter.notifyDataSetChanged();
		}
	}
}
