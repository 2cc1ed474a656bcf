/*
 * Stand-in for AMap's location client (the AMap location SDK is not served by any registry; it
 * locates on AMap's cloud). A start takes the device's newest known position (Android's location
 * providers) and names the place of the nearest city it holds; without a position the fix fails
 * with error code 12. The listener is told on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * One start gives a single fix here, while AMap's client by default keeps locating at an interval
 * until stopLocation; stopLocation here only keeps a fix already posted from reaching the
 * listener.
 */
public class AMapLocationClient {
	/** province, city, district, latitude, longitude */
	static final Object[][] places = { { "广东省", "广州市", "越秀区", 23.1291, 113.2644 },
			{ "广东省", "深圳市", "福田区", 22.5431, 114.0579 }, { "上海市", "上海市", "黄浦区", 31.2304, 121.4737 },
			{ "北京市", "北京市", "东城区", 39.9042, 116.4074 }, { "四川省", "成都市", "锦江区", 30.5728, 104.0668 } };

	private final Context context;
	private AMapLocationListener listener;
	private boolean started;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		started = true;
		final AMapLocation location = locate();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (started && listener != null)
					listener.onLocationChanged(location);
			}
		});
	}

	public void stopLocation() {
		started = false;
	}

	private AMapLocation locate() {
		AMapLocation location = new AMapLocation("amap");
		Location last = null;
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getAllProviders()) {
				Location one = manager.getLastKnownLocation(provider);
				if (one != null && (last == null || one.getTime() > last.getTime()))
					last = one;
			}
		} catch (SecurityException e) {
		}
		if (last == null) {
			location.errorCode = 12;
			return location;
		}
		location.setLatitude(last.getLatitude());
		location.setLongitude(last.getLongitude());
		Object[] nearest = null;
		float best = Float.MAX_VALUE;
		float[] meters = new float[1];
		for (Object[] place : places) {
			Location.distanceBetween(last.getLatitude(), last.getLongitude(), (Double) place[3], (Double) place[4],
					meters);
			if (meters[0] < best) {
				best = meters[0];
				nearest = place;
			}
		}
		location.province = (String) nearest[0];
		location.city = (String) nearest[1];
		location.district = (String) nearest[2];
		return location;
	}
}
