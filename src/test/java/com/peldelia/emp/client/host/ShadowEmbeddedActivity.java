package com.peldelia.emp.client.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host fix for activities embedded by a {@link LocalActivityManager} (set in robolectric.properties):
 * Robolectric's Activity shadow answers getParent() from a field of its own, null for them; Android
 * answers the parent the embedding activity gave to Activity.attach.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}

	/**
	 * Host fix: LocalActivityManager.startActivity launches through ActivityThread.performLaunchActivity,
	 * which asks whether the intent is an SDK sandbox activity's with the thread's system context;
	 * Robolectric's ActivityThread has none, and the question throws. An app's own activity never is one.
	 */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class ShadowSandboxAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
