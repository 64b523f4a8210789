package com.soltenex.android;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shadows registered in robolectric.properties so that the framework's own TabHost, TabSpec and
 * TabActivity run and the tab activities start inside MusicAndVideoActivity, as on a phone.
 */
public class TabGolgeleri {

	@Implements(TabHost.class)
	public static class TabHostGolgesi extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecGolgesi {
	}

	@Implements(TabActivity.class)
	public static class TabActivityGolgesi extends ShadowActivityGroup {
	}

	/** LocalActivityManager asks this before it starts a tab's activity. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxGolgesi {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** A tab's activity has its TabActivity as parent, as LocalActivityManager set it. */
	@Implements(Activity.class)
	public static class ActivityGolgesi extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
	}
}
