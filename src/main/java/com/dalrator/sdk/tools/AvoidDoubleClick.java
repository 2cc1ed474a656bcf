/*
 * Keeps one time of the last allowed click for the whole app, so every guarded button shares the
 * same one-second window.
 */
package com.dalrator.sdk.tools;

import android.os.SystemClock;

/**
 * Guards click handlers against a second tap: clickAble() answers false when it was last
 * answered true less than a second ago.
 */
public class AvoidDoubleClick {
	private static final long MIN_CLICK_DELAY_TIME = 1000;
	private static long lastClickTime = 0;

	public static synchronized boolean clickAble() {
		long currentTime = SystemClock.elapsedRealtime();
		long passed = currentTime - lastClickTime;
		// A clock that went back (passed < 0) does not block the click.
		if (lastClickTime != 0 && passed >= 0 && passed < MIN_CLICK_DELAY_TIME) {
			return false;
		}
		lastClickTime = currentTime;
		return true;
	}
}
