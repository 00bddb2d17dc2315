package com.peldelia.emp.client.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix (set in robolectric.properties): Robolectric's TabHost shadow only lists the added tabs, showing
 * and opening none; with this one the framework's TabHost and TabSpec run.
 */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {

	/** The framework's own TabSpec, in place of Robolectric's. */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowTabSpec {
	}
}
