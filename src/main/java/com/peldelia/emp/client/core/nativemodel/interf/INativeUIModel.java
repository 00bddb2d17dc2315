/*
 * Adds what a model with an Android view needs: layout params, a render step and the resulting
 * View. Callers in this code set the layout params first, then call render, then take
 * getNativeWidget.
 */
package com.peldelia.emp.client.core.nativemodel.interf;

import android.view.View;
import android.view.ViewGroup;

/**
 * 有界面的原生模型
 */
public interface INativeUIModel extends IModel
{
	void setLayoutParams(ViewGroup.LayoutParams params);

	void render();

	View getNativeWidget();
}
