// Stand-in for the camera preview widget: a camera is a device, which can't be had here, so a
// plain TextView saying "camera" takes the preview's place.
package com.peldelia.emp.client.core.nativemodel.mydefined.camera;

import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 摄像头预览控件对应的Native Model
 * 
 */
public class NativeCamera extends BaseWidgetModel
{

	public NativeCamera(BaseActivity context)
	{
		super(context);
		// The type string "emp-camera" identifies this model the same way the other models here
		// use their own setType values.
		setType("emp-camera");
	}

	@Override
	public void creatUi()
	{
		// creatUi builds a TextView with the fixed text "camera" and registers it, so
		// getNativeWidget returns this label.
		TextView tv = new TextView(context);
		tv.setText("camera");
		setNativeWidget(tv);
	}
}
