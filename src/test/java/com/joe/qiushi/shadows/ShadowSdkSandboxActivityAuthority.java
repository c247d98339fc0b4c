/*
 * Host setup: SDK 35's ActivityThread asks this class about SDK sandbox activities and fails on
 * Robolectric's missing system context when a TabActivity starts its children; no activity here is one.
 */
package com.joe.qiushi.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
