/*
 * Keeps the booth list text in shared preferences under one fixed key and reads back its first
 * entry: saveBoothInfo stores the text as given and getBoothInfo parses it. Both call
 * PreferenceUtil.init before touching the store.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.merchants.Merchants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The booths of the logged-in user, as CR_get_All_Booths answers them ([{"object":"<booth>"},..]),
 * kept on the device for the screens that publish into the first of them.
 */
public class LazyBossReleaseBoothModule {
	private static final String boothsKey = "lazyboss_merchants_info_all";

	public static void saveBoothInfo(Context context, String boothInfo) {
		PreferenceUtil.init(context);
		PreferenceUtil.commitString(boothsKey, boothInfo);
	}

	/**
	 * The first booth kept; null when none is kept or the text is no such array.
	 */
	public static Merchants getBoothInfo(Context context) {
		PreferenceUtil.init(context);
		// Any exception from parsing or from getMerchants is swallowed, so a bad or missing entry
		// yields null instead of an error.
		try {
			JSONArray array = new JSONArray(PreferenceUtil.getString(boothsKey, ""));
			JSONObject first = array.optJSONObject(0);
			// Only the first element counts; its object field holds the booth as a JSON string,
			// which is parsed a second time.
			if (first != null && first.has("object")) {
				return Merchants.getMerchants(new JSONObject(first.getString("object")));
			}
		} catch (Exception e) {
		}
		return null;
	}
}
