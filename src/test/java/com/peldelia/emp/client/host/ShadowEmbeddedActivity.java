/*
 * Replaces Robolectric's Activity shadow. getParent falls back to the framework's own mParent
 * field when the shadow reports none, and the nested shadow makes the SDK sandbox check answer no
 * for every intent.
 */
package com.peldelia.emp.client.host;

import android.app.Activity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host fix (set in robolectric.properties): an activity that a LocalActivityManager embeds answers the
 * parent given to Activity.attach, where Robolectric's shadow answers a field of its own (null).
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// Reads the real activity's private mParent field by reflection, and only when super
		// returns null, so a parent the shadow knows about still wins.
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}

	/**
	 * Host fix: LocalActivityManager.startActivity asks this with the ActivityThread's system context,
	 * which Robolectric's has not (it throws). An app's own activity is no SDK sandbox activity.
	 */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class ShadowSandboxAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false: the context is never read, so the system context that Robolectric
			// can't supply is never asked for.
			return false;
		}
	}
}
