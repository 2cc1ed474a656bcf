/*
 * Reads and writes strings in one private preference file.
 */
package com.dalrator.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the app keeps on the device (last chosen city, saved accounts...). init must be
 * called before the other methods.
 */
public class PreferenceUtil {
	/**
	 * Null until init, so any call before init throws.
	 */
	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences("dalrator_preference", Context.MODE_PRIVATE);
	}

	public static void commitString(String key, String value) {
		// commit writes to disk before returning; its success flag is not passed on.
		preferences.edit().putString(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
