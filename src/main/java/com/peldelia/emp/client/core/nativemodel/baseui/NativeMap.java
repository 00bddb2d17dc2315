// Stand-in for the map widget: a map needs its map SDK, which can't be had here, so a plain
// TextView saying "map" takes the map view's place.
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;

/**
 * 地图控件对应的Native Model
 * 
 */
public class NativeMap extends BaseWidgetModel
{

	/**
	 * Only sets the type. The view is made later, when render calls creatUi.
	 */
	public NativeMap(BaseActivity context)
	{
		super(context);
		setType("emp-map");
	}

	@Override
	public void creatUi()
	{
		// A plain TextView showing "map". There is no value handling of its own, so only the
		// common render properties apply.
		TextView tv = new TextView(context);
		tv.setText("map");
		setNativeWidget(tv);
	}
}
