package com.peldelia.emp.client.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: Robolectric's own TabHost shadow only keeps the added tabs in a list; it neither shows their
 * indicators in the TabWidget nor opens their content. With this one (set in robolectric.properties) the
 * framework's TabHost and TabSpec run as they do on Android.
 */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {

	/** The framework's own TabSpec, in place of Robolectric's. */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowTabSpec {
	}
}
