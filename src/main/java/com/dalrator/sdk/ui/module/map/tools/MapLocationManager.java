/*
 * Wraps one AMapLocationClient per instance, built from the given context, and offers a single-fix
 * request whose result goes to a PositioningListener.
 */
package com.dalrator.sdk.ui.module.map.tools;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * Locates the device through AMap's location client.
 */
public class MapLocationManager {

	public interface PositioningListener {
		void onPositionSuccess(AMapLocation location);

		void onPositionFailed();
	}

	private AMapLocationClient client;

	public MapLocationManager(Context context) {
		client = new AMapLocationClient(context);
	}

	/**
	 * One fix, then the client stops; a failed fix goes to onPositionFailed.
	 */
	public void startAndRunOneTime(final PositioningListener listener) {
		client.setLocationListener(new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation location) {
				// The client is stopped before the result is judged, so it stops after this first
				// callback whether the fix succeeded or failed.
				client.stopLocation();
				// An error code of 0 is taken as success; a null location counts as a failure too.
				if (location != null && location.getErrorCode() == 0) {
					listener.onPositionSuccess(location);
				} else {
					listener.onPositionFailed();
				}
			}
		});
		client.startLocation();
	}
}
