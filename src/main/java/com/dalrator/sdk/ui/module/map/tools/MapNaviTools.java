/*
 * Starts turn-by-turn navigation to a latitude and longitude by sending a view intent with an
 * androidamap URI to the AMap app.
 */
package com.dalrator.sdk.ui.module.map.tools;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalrator.sdk.engine.MousekeTools;

/**
 * Navigation to a place: handed to the AMap app, which drives the user there.
 */
public class MapNaviTools {

	public static void startNavi(Context context, double latitude, double longitude) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
				+ context.getPackageName() + "&lat=" + latitude + "&lon=" + longitude + "&dev=0&style=2"));
		// Pins the intent to that one app. When the app is not installed, startActivity throws
		// ActivityNotFoundException and the user gets a toast asking them to install it.
		intent.setPackage("com.autonavi.minimap");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MousekeTools.showToast("请先安装高德地图", context);
		}
	}
}
