package com.peldelia.emp.client.core.nativemodel.other;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.peldelia.emp.demo.R;

/**
 * Dialog wrapper whose content is an inner centered LinearLayout; script views are added to it
 * through setView.
 */
public class MyDialog extends Dialog
{
	public MyDialog(Activity activity, int theme)
	{
		super(activity, theme);
		// create returns this dialog, so this dialog shows content
		content = new LinearLayout(activity);
		content.setGravity(Gravity.CENTER);
		setContentView(content);
	}

	public MyDialog(Activity activity)
	{
		super(activity);
		// With this constructor, create returns the separate dialog built here, using
		// R.style.Dialog. With the themed constructor it returns this, holding its own content.
		Dialog dialog = new Dialog(activity, R.style.Dialog);
		content = new LinearLayout(activity);
		content.setVerticalGravity(Gravity.CENTER_HORIZONTAL);
		content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		content.setGravity(Gravity.CENTER);
		dialog.setContentView(content);
		this.dialog = dialog;
	}

	/**
	 * Field initializers run after super() and before the constructor body, so the assignment at
	 * the end of the one-argument constructor replaces this default.
	 */
	private Dialog dialog = this;

	LinearLayout content = null;

	public Dialog create(String dialogType)
	{

		return dialog;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
	}

	public MyDialog setView(View view, String dialogType, ViewGroup.LayoutParams params)
	{
		if (view != null)
		{
			// The view is added only when dialogType is exactly "CustomDialog"; any other value leaves
			// the dialog unchanged.
			if ("CustomDialog".equals(dialogType))
			{
				content.setLayoutParams(params);
				content.addView(view);
			}
		}
		return this;
	}

	public interface OnDialogButtonClickListener
	{
		int BUTTON_LEFT = 0x0;
		int BUTTON_RIGHT = 0x1;

		void onDialogButtonClick(Activity activity, Dialog dialog, int button);
	}

}
