/*
 * Stand-in for Getui's push SDK, which no registry serves: there is no push server here, so
 * initializing it receives nothing.
 */
package com.igexin.slavesdk;

import android.content.Context;

public class MessageManager {
	private static MessageManager instance;

	public static synchronized MessageManager getInstance() {
		if (instance == null)
			instance = new MessageManager();
		return instance;
	}

	public void initialize(Context context) {
	}
}
