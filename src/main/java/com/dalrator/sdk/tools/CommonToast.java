/*
 * Shows a toast on the context held by SpotLiveEngine.instance, so callers need no context of
 * their own.
 */
package com.dalrator.sdk.tools;

import android.widget.Toast;

import com.dalrator.sdk.engine.SpotLiveEngine;

public class CommonToast {

	/**
	 * A toast from anywhere, on the app's context; seconds over 2 show it long.
	 */
	public static void showToast(String msg, int seconds) {
		// 3 seconds or more gives LENGTH_LONG; 2 or less gives LENGTH_SHORT.
		Toast.makeText(SpotLiveEngine.instance.context, msg, seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
				.show();
	}
}
