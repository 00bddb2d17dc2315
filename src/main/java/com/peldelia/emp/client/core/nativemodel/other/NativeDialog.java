/*
 * Dialog model with two paths. setView renders a page model and wraps it in a MyDialog built for
 * dialogType. Otherwise the first show builds an AlertDialog from title, value, leftButton and
 * rightButton. Whichever dialog is built first is kept and reused, so show and hide act on that
 * same object. Button clicks from both paths go through onDialogButtonClick to the page callback
 * modelId + "onClick".
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 对话框对应的Native Model。dialogType 为 "CustomDialog" 时对话框(MyDialog)显示页面用 createUIModel
 * 创建的控件树(setView)；否则为提示框：title、value(内容)与左右按钮 leftButton、rightButton 的文字，
 * 点击按钮回调 onClick(MyDialog.OnDialogButtonClickListener 的 BUTTON_LEFT 或 BUTTON_RIGHT)
 */
public class NativeDialog extends BaseOtherNative implements MyDialog.OnDialogButtonClickListener
{
	/**
	 * 对话框的类型，来自constructionInfo的dialogType
	 */
	private String dialogType;

	/**
	 * Null until setView runs or show builds the alert; hide does nothing while it is null.
	 */
	private Dialog dialog;

	public NativeDialog(BaseActivity context)
	{
		this.context = context;
	}

	public void setDialogType(String dialogType)
	{
		this.dialogType = dialogType;
	}

	/**
	 * 渲染 modelId 的控件树并放入对话框
	 */
	public void setView(String modelId)
	{
		// The model is looked up by id in the activity and rendered here with WRAP_CONTENT params
		// before it is placed in the dialog.
		BaseWidgetModel model = (BaseWidgetModel) context.getObjectByKey(modelId);
		model.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		model.render();
		MyDialog myDialog = new MyDialog(context);
		// 参数给对话框的内容布局，它在对话框的 FrameLayout 中
		myDialog.setView(model.getNativeWidget(), dialogType, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// After this, show skips building the alert and shows this custom dialog.
		dialog = myDialog.create(dialogType);
	}

	public void show()
	{
		// The alert is built only once; later changes to title, value or the button texts do not
		// reach a dialog that already exists.
		if (dialog == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(getProperty("title"))
					.setMessage(getProperty("value"));
			// A button is added only when its text property is present. The left button maps to
			// the positive button and the right to the negative one, each reporting its own
			// constant.
			if (getProperty("leftButton") != null)
			{
				builder.setPositiveButton(getProperty("leftButton"), buttonListener(BUTTON_LEFT));
			}
			if (getProperty("rightButton") != null)
			{
				builder.setNegativeButton(getProperty("rightButton"), buttonListener(BUTTON_RIGHT));
			}
			dialog = builder.create();
		}
		dialog.show();
	}

	public void hide()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	private DialogInterface.OnClickListener buttonListener(final int button)
	{
		return new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface d, int which)
			{
				// Sends alert clicks through the same method MyDialog calls, so both kinds of
				// dialog report clicks in the same way.
				onDialogButtonClick(context, dialog, button);
			}
		};
	}

	@Override
	public void onDialogButtonClick(Activity activity, Dialog dialog, int button)
	{
		// The page receives BUTTON_LEFT or BUTTON_RIGHT as the only argument of modelId +
		// "onClick".
		EventManager.callBack(activity, modelId + "onClick", button);
	}
}
