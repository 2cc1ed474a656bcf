/*
 * Maps the device's active network to a ConnectivityManager type constant, or to NoNet when
 * nothing is connected.
 */
package com.dalrator.sdk.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class APNType {
	public static final int NoNet = -1;

	/**
	 * The type of the connected network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE...), or NoNet
	 * when there is none.
	 */
	public static int getAPNType(Context context) {
		// The service is queried on every call, so the answer reflects the network at that moment;
		// context must not be null.
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// A network that exists but is not connected, for example one still connecting, also
		// counts as NoNet.
		if (networkInfo == null || !networkInfo.isConnected())
			return NoNet;
		return networkInfo.getType();
	}
}
