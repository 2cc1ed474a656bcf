/*
 * Sends debug logs to android.util.Log only after isProduction, which starts true, is set to
 * false.
 */
package com.dalrator.sdk.tools;

import android.util.Log;

public class AyLog {	
	public static boolean isProduction = true;

	public static void d(String tag_string, String log) {
		if (!isProduction) {
			try {
				Log.d(tag_string, log);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void Test(String log) {
		d("Test", log);
	}
}
