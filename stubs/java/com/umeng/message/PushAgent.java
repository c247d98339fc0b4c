/*
 * Stand-in for Umeng's push service (the served jars lack these members): there is no push server
 * here, so enabling it receives nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null)
			instance = new PushAgent();
		return instance;
	}

	public void enable() {
	}
}
