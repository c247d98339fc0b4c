/*
 * Stand-in for Umeng's analytics agent (the served jars lack these members): called members only.
 * No config server exists here: the online-config values sit on the device in the SharedPreferences
 * named "umeng_online_config", one string a key, where a person or a test puts them.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	public static final String CONFIG_PREFERENCES = "umeng_online_config";

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Leaves the values held on the device as they are. */
	public static void updateOnlineConfig(Context context) {
	}

	/** The value held on the device for key, "" when there is none. */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void onEvent(Context context, String eventId) {
		Log.d("MobclickAgent", "event " + eventId);
	}
}
