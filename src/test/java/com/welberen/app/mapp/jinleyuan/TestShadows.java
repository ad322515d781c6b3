package com.welberen.app.mapp.jinleyuan;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that every test gets (robolectric.properties): pass-through ones that give HomeActivity the
 * real TabActivity and TabHost (Robolectric's own ShadowTabActivity hands out a detached TabHost whose
 * tabs never start), and one that keeps android-async-http's response handlers.
 */
public class TestShadows {
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(value = android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// This always answers false, so no intent counts as an SDK sandbox activity intent.
			return false;
		}
	}

	/**
	 * android-async-http 1.4.4 holds a response handler only weakly once its request is done, so a
	 * garbage collection before the paused main looper runs the answer drops it; this keeps them.
	 */
	@Implements(value = AsyncHttpResponseHandler.class, isInAndroidSdk = false)
	public static class KeepHandlers {
		/**
		 * The list is static and never cleared, so every handler made in this JVM stays reachable.
		 */
		private static final List<Object> kept = new ArrayList<Object>();
		@RealObject
		private AsyncHttpResponseHandler real;

		@Implementation
		protected void __constructor__() {
			// real is the object being built; it is kept before its real constructor runs.
			kept.add(real);
			Shadow.invokeConstructor(AsyncHttpResponseHandler.class, real);
		}

		/** The newest handler that the screen c made, to hand it a reply the stand-in never gives. */
		static AsyncHttpResponseHandler of(Class<?> c) {
			// If no handler from c exists, the index reaches -1 and get throws
			// IndexOutOfBoundsException.
			for (int i = kept.size() - 1; ; i--) {
				// This matches only handler classes declared inside c; a top-level handler class
				// has a null enclosing class.
				if (kept.get(i).getClass().getEnclosingClass() == c) {
					return (AsyncHttpResponseHandler) kept.get(i);
				}
			}
		}
	}
}
