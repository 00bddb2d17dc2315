/*
 * Builds native models from JSON descriptions. createObject reads the "model" name, builds known
 * names directly with the activity and applies a few type-specific settings from the same JSON.
 * Any other name goes to createModel, which resolves it through the extension registry or by class
 * name and creates it by reflection. Both return null instead of throwing on the failures they
 * handle, so callers must check the result.
 */
package com.peldelia.emp.client.core.component;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.WidgetModel;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeButton;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeCheckBox;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeDate;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeImage;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeInputText;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeLabel;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeMap;
import com.peldelia.emp.client.core.nativemodel.baseui.NativePanel;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeProgress;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeRadioGroup;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeSpinner;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeVideo;
import com.peldelia.emp.client.core.nativemodel.baseui.NativeWebView;
import com.peldelia.emp.client.core.nativemodel.interf.IModel;
import com.peldelia.emp.client.core.nativemodel.mydefined.camera.NativeCamera;
import com.peldelia.emp.client.core.nativemodel.mydefined.gridview.NativeGridView;
import com.peldelia.emp.client.core.nativemodel.mydefined.listview.NativeExpandListView;
import com.peldelia.emp.client.core.nativemodel.mydefined.listview.NativeListView;
import com.peldelia.emp.client.core.nativemodel.mydefined.tab.NativeTab;
import com.peldelia.emp.client.core.nativemodel.mydefined.tabhost.NativeTabHost;
import com.peldelia.emp.client.core.nativemodel.mydefined.viewpager.NativeViewPager;
import com.peldelia.emp.client.core.nativemodel.other.NativeAjax;
import com.peldelia.emp.client.core.nativemodel.other.NativeDialog;
import com.peldelia.emp.client.core.nativemodel.other.NativeDownFile;
import com.peldelia.emp.client.core.nativemodel.other.NativeEmail;
import com.peldelia.emp.client.core.nativemodel.other.NativeInit;
import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.extend.ExtenedManager;
import com.peldelia.emp.client.uitl.Tools;

/**
 * MODEL工厂
 * 根据原生json生成MODEL
 *
 */
public class ModelFactory {

	/**
	 * The extension registry is checked first, so a registered name takes priority; otherwise
	 * strclass must be a fully qualified class name.
	 */
	public static IModel createModel(String strclass, BaseActivity context) {
		IModel model = null;
		try {
			Class<?> clas = ExtenedManager.extendWidgetModel
					.get(strclass);
			if (clas == null) {
				clas = Class.forName(strclass);
			}
			// newInstance needs an accessible no-argument constructor; the context is then set
			// through WidgetModel, so a class that is not a WidgetModel throws ClassCastException,
			// which is not caught here.
			model = (IModel)clas.newInstance();
			((WidgetModel) model).setContext(context);
		} catch (IllegalAccessException e) {
			// All three handled failures are only logged and leave the result null.
			Log.e("create model", "create model error:"+strclass);
		} catch (InstantiationException e) {
			Log.e("create model", "create model error:"+strclass);
		} catch (ClassNotFoundException e) {
			Log.e("create model", "create model error:"+strclass);
		}
		return model;
	}

	public static IModel createObject(BaseActivity context, JSONObject json) {
		IModel model = null;
		try {
			// The "model" value picks the class by exact, case-sensitive match.
			String strclass = json.getString("model");
			if ("NativePanel".equals(strclass)) {
				model = new NativePanel(context);
			} else if ("NativeLabel".equals(strclass)) {
				model = new NativeLabel(context);
			} else if ("NativeButton".equals(strclass)) {
				model = new NativeButton(context);
			} else if ("NativeImage".equals(strclass)) {
				model = new NativeImage(context);
			} else if ("NativeInputText".equals(strclass)) {
				model = new NativeInputText(context);
				// widgetType is applied only when non-empty; otherwise the input keeps its default
				// type.
				String widgetType = json.getString("widgetType");
				if(!Tools.isStrEmpty(widgetType)){
					((NativeInputText) model).setWidgetType(json.getString("widgetType"));
				}
			} else if ("NativeSpinner".equals(strclass)) {
				model = new NativeSpinner(context);
			} else if ("NativeDate".equals(strclass)) {
				model = new NativeDate(context);
			} else if ("NativeRadioGroup".equals(strclass)) {
				model = new NativeRadioGroup(context);
			} else if ("NativeCheckBox".equals(strclass)) {
				model = new NativeCheckBox(context);
			} else if ("NativeTabHost".equals(strclass)) {
				model = new NativeTabHost(context);
			} else if ("NativeAjax".equals(strclass)) {
				model = new NativeAjax(context);
			} else if ("NativeDialog".equals(strclass)) {
				model = new NativeDialog(context);
				// dialogType is applied only when non-empty; otherwise the dialog keeps its
				// default type.
				String dialogType = json.getString("dialogType");
				if(!Tools.isStrEmpty(dialogType)){
					((NativeDialog) model).setDialogType(json.getString("dialogType"));
				}
			} else if ("NativeWebView".equals(strclass)) {
				model = new NativeWebView(context);
			} else if ("NativeProgress".equals(strclass)) {
				// barType is always passed, so a missing key hands null to setProgressBarType.
				model = new NativeProgress(context);
				((NativeProgress) model).setProgressBarType(json
						.getString("barType"));
			} else if ("NativeListView".equals(strclass)) {
				model = new NativeListView(context);
			} else if ("NativeNineGrid".equals(strclass)) {
				// The name "NativeNineGrid" builds a NativeGridView.
				model = new NativeGridView(context);
			} else if ("DownLoadTask".equals(strclass)) {
				// The name "DownLoadTask" builds a NativeDownFile.
				model = new NativeDownFile(context);
			} else if ("NativeExpandListView".equals(strclass)) {
				model = new NativeExpandListView(context);
			} else if ("NativeEmail".equals(strclass)) {
				model = new NativeEmail(context);
			} else if ("NativeInit".equals(strclass)) {
				model = new NativeInit(context);
			}else if ("NativeViewPager".equals(strclass)) {
				model = new NativeViewPager(context);
			}else if ("NativeTab".equals(strclass)) {
				model = new NativeTab(context);
			}else if ("NativeMap".equals(strclass)) {
				model = new NativeMap(context);
			}else if ("NativeCamera".equals(strclass)) {
				model = new NativeCamera(context);
			}else if ("NativeVideo".equals(strclass)) {
				model = new NativeVideo(context);
			}  else {
				// Every unmatched name, including custom extension widgets, takes the reflective
				// path and may return null.
				model = createModel(strclass,context);
			}
		} catch (JSONException e) {
			// A JSONException is only printed; the model built so far, possibly null, is returned.
			e.printStackTrace();
		}
		return model;
	}


}
