/*
 * Builds a view intent on a map directions address whose destination is the latitude and longitude
 * joined by a comma, and starts it from the given context.
 */
package com.dalrator.sdk.tools.merchants;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a booth's position in the device's map app, with the route to it.
 */
public class MerchantsLastPageSet {

	public static void showLocationOnGoogleMapAndRoad(String latitude, String longitude, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="
				+ latitude + "," + longitude));
		// Needed when the context is not an activity, such as an application context;
		// startActivity fails there without NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
