/*
 * Tab container model. add collects child models instead of attaching their views. creatUi builds
 * a TabHost with the standard tab-strip and content children. render adds one tab per collected
 * model: its title property becomes a TextView indicator, and its url and params become extras on
 * an Intent for BaseGroupActivity. Children must therefore be added before render, because render
 * reads the list only once.
 */
package com.peldelia.emp.client.core.nativemodel.mydefined.tabhost;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.activitys.BaseGroupActivity;
import com.peldelia.emp.client.core.nativemodel.BaseContainerUIModel;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

import java.util.ArrayList;

/**
 * 选项卡容器对应的Native Model：标签栏显示各 NativeTab 的标题，
 * 每个选项卡的页面在本页中的 BaseGroupActivity 里打开
 * 
 */
public class NativeTabHost extends BaseContainerUIModel
{

	/**
	 * Holds the child models in the order they were added; this order is the left-to-right tab
	 * order.
	 */
	private ArrayList<BaseWidgetModel> tabs = new ArrayList<BaseWidgetModel>();

	public NativeTabHost(BaseActivity context)
	{
		super(context);
		setType("emp-tabhost");
	}

	/**
	 * 子模型是选项卡(NativeTab)，只读其属性，不作为子控件渲染
	 */
	@Override
	public void add(BaseWidgetModel child)
	{
		// super.add is not called, so the tab models never become child views of this container.
		tabs.add(child);
	}

	@Override
	public void creatUi()
	{
		TabHost tabHost = new TabHost(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TabWidget tabWidget = new TabWidget(context);
		// TabHost.setup looks up children with the ids android.R.id.tabs and
		// android.R.id.tabcontent, so these ids must be set before setup runs.
		tabWidget.setId(android.R.id.tabs);
		FrameLayout content = new FrameLayout(context);
		content.setId(android.R.id.tabcontent);
		layout.addView(tabWidget, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tabHost.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Tabs whose content is an Intent need the setup overload that takes an activity manager,
		// and getMactivityGroup supplies it.
		tabHost.setup(context.getMactivityGroup());
		setNativeWidget(tabHost);
	}

	@Override
	public void render()
	{
		super.render();
		TabHost tabHost = (TabHost) getNativeWidget();
		for (BaseWidgetModel tab : tabs)
		{
			// 选项卡：title 为标题，url 为页面地址，params 为页面数据
			TextView title = new TextView(context);
			title.setText(tab.getProperty("title"));
			Intent intent = new Intent(context, BaseGroupActivity.class);
			intent.putExtra("url", tab.getProperty("url"));
			// BaseGroupActivity receives the page address under "url" and the page data under
			// "jsonData".
			intent.putExtra("jsonData", tab.getProperty("params"));
			// Each tab spec uses the child's model id as its tag.
			tabHost.addTab(tabHost.newTabSpec(tab.getModelId()).setIndicator(title).setContent(intent));
		}
	}
}
