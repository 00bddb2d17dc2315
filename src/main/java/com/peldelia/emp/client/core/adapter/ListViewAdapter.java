/*
 * Binds a JSON array of rows to list items built from named JSON templates. Each template key gets
 * a view type number, and a row picks its template through its "template" field. A new item view
 * is built and rendered from its template once and keeps its widget model as the view tag. On
 * every bind, row values are written into the widgets registered by tag. Widgets whose tag is
 * among the click tags also get click and long-click listeners that report the row through
 * EventManager.
 */
package com.peldelia.emp.client.core.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.interf.INativeUIModel;
import com.peldelia.emp.client.core.nativemodel.mydefined.listview.NativeListView;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.uitl.JsonUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseAdapter {

    private JSONArray datas;
    private JSONObject templates;
    private String modelId;
    public BaseWidgetModel currentChild;
    /**
     * Tags whose widgets get click and long-click listeners; only the keys are checked.
     */
    private Map<String, String> onclickTags;
    private NativeListView listViewModel;
    /**
     * Template key to view type number, kept as a string and numbered in keySet order. For
     * example, keys [card, header] give card→"0" and header→"1"; idKeys holds the reverse mapping.
     */
    private HashMap<String, String> keyIds = new HashMap<String, String>();

    private HashMap<String, String> idKeys = new HashMap<String, String>();
    private BaseActivity context;

    public ListViewAdapter(BaseActivity context, JSONArray datas, JSONObject templates, String modelId, Map<String, String> onclickTags, NativeListView listViewModel) {
        this.datas = datas;
        this.context = context;
        this.templates = templates;
        this.modelId = modelId;
        this.onclickTags = onclickTags;
        this.listViewModel = listViewModel;
        int index = 0;
        for (String key : templates.keySet()) {
            keyIds.put(key, index + "");
            idKeys.put(index + "", key);
            index++;
        }

    }

    /**
     * Listeners are set only when the key names a widget in the tag map. The model and its native
     * view both get the same listener, so either one can receive the touch.
     */
    private void dealEvent(BaseWidgetModel baseWidgetModel, final int position, final String key) {
        BaseWidgetModel child = baseWidgetModel.getTagViews().get(key);

        if (child != null) {
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getModelId is read at click time, so the event name follows later setModelId
                    // calls. The row's JSON object and the tapped key are passed along with the
                    // position.
                    EventManager.callBack(context, getModelId() + "onItemClick", position, key, datas.get(position), getModelId());
                }
            };

            child.setOnClickListener(listener);
            child.getNativeWidget().setOnClickListener(listener);

            View.OnLongClickListener longListener = new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    EventManager.callBack(context, getModelId() + "onItemLongClick", position, key, datas.get(position), getModelId());
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            };
            child.setOnLongClickListener(longListener);
            child.getNativeWidget().setOnLongClickListener(longListener);

        }
    }

    /**
     * Walks the row's keys. Each value goes to the widget with that tag, taken from the tag map or
     * else searched for in the model tree, and to every widget listed for that key in the adapter
     * tag views.
     */
    private void dealForByData(int position, HashMap<String, BaseWidgetModel> tagViews, BaseWidgetModel baseWidgetModel) {
        try {
            JSONObject data = datas.getJSONObject(position);
            for (String key : data.keySet()) {
                BaseWidgetModel child = tagViews.get(key);
                if (child == null) {
                    child = baseWidgetModel.findModelByTag(key);
                }
                if (child != null) {
                    child.setValue(data.getString(key));
                    if (!Tools.isStrEmpty(child.getTag())) {
                        // 按行号生成唯一的实例ID，放入context的objects
                        child.setModelId(child.getTag() + position);
                        // For example, tag title at row 3 is registered as title3, replacing the
                        // id the recycled widget had for its previous row.
                        context.getObjects().put(child.getModelId(), child);
                    }
                }
                List<BaseWidgetModel> listViews = baseWidgetModel.getAdapterTagViews().get(key);
                if (listViews != null && listViews.size() > 0) {
                    for (int i = 0; i < listViews.size(); i++) {
                        listViews.get(i).setValue(data.getString(key));
                    }
                }
                if (onclickTags.containsKey(key)) {
                    dealEvent(baseWidgetModel, position, key);
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the remaining keys of this row only; the item is still returned.
            e.printStackTrace();
        }
    }

    /**
     * Walks the tagged widgets instead, and each reads the row field named by its own tag. A field
     * the row lacks leaves that widget's value unchanged, but its row id and events are still set.
     */
    private void dealForByTag(int position, HashMap<String, BaseWidgetModel> tagViews, BaseWidgetModel baseWidgetModel) {
        Iterator<String> iterator = tagViews.keySet().iterator();
        JSONObject data = datas.getJSONObject(position);
        while (iterator.hasNext()) {
            BaseWidgetModel child = tagViews.get(iterator.next());
            String tag = child.getTag();
            String value = JsonUtil.getString(data, tag);
            if (value != null) {
                child.setValue(value);
                List<BaseWidgetModel> listViews = baseWidgetModel.getAdapterTagViews().get(tag);
                if (listViews != null && listViews.size() > 0) {
                    for (int i = 0; i < listViews.size(); i++) {
                        listViews.get(i).setValue(value);
                    }
                }
            }
            if (!Tools.isStrEmpty(child.getTag())) {
                child.setModelId(child.getTag() + position);
                context.getObjects().put(child.getModelId(), child);
            }

            // 处理事件
            if (onclickTags.containsKey(tag)) {
                dealEvent(baseWidgetModel, position, tag);
            }
        }
    }

    @Override
    public int getCount() {
        // A null array counts as empty.
        return datas == null ? 0 : datas.size();
    }

    public JSONArray getDatas() {
        return datas;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the row object.
        return position;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        String key = (String) ((JSONObject) datas.get(position)).get("template");
        // A row with no template name uses type 0. Otherwise it uses the name's number from
        // keyIds, which is always below getViewTypeCount.
        return Tools.isStrEmpty(key) ? 0 : Integer.parseInt(keyIds.get(key));
    }

    public String getModelId() {
        return modelId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        HashMap<String, BaseWidgetModel> tagMap;
        HashMap<String, ArrayList<BaseWidgetModel>> adapterTagViews;
        // Only a fresh view builds a model. Recycled views come from the same view type, so their
        // template already matches.
        if (convertView == null) {
            tagMap = new HashMap<String, BaseWidgetModel>();
            adapterTagViews = new HashMap<String, ArrayList<BaseWidgetModel>>();
            String typeKey = idKeys.get("" + type);
            JSONObject template = templates.getJSONObject(typeKey);
            // Falls back to the template keyed by modelId + "NativeListView" when the type key has
            // none.
            if (template == null) {
                template = templates.getJSONObject(modelId + "NativeListView");
            }
            if (template == null) {
                Log.e("listView 模版出错：", "第" + position + "行没有模版");
            }
            // createListviewUIModel fills tagMap and adapterTagViews while building. They are
            // attached to the model so later binds can find widgets by tag.
            INativeUIModel model = context.createListviewUIModel(template, null, tagMap, adapterTagViews);
            model.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            ((BaseWidgetModel) model).setTagViews(tagMap);
            ((BaseWidgetModel) model).setAdapterTagViews(adapterTagViews);
            model.render();
            convertView = model.getNativeWidget();
            // The model is stored as the view tag and read back below on every bind, for fresh and
            // recycled views alike.
            convertView.setTag(model);
        }

        // 阻止子控件获取焦点，保证ListView的itemClick
        if (convertView instanceof ViewGroup) {
            ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        BaseWidgetModel baseWidgetModel = (BaseWidgetModel) convertView.getTag();
        tagMap = baseWidgetModel.getTagViews();
        // With more tagged widgets than row fields, for example 5 widgets and 3 fields, binding
        // walks the widgets so each one is visited. Otherwise it walks the row's fields, which
        // also reaches widgets found only by searching the model tree.
        if (tagMap.size() > datas.getJSONObject(position).size()) {
            dealForByTag(position, tagMap, baseWidgetModel);
        } else {
            dealForByData(position, tagMap, baseWidgetModel);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per template, which covers every number getItemViewType returns.
        return templates.size();
    }

    public void setDatas(JSONArray datas) {
        this.datas = datas;
    }

    public void setModelId(String modelId) {
        // This also changes the event name for listeners already attached, since they read the id
        // at click time.
        this.modelId = modelId;
    }

}
