/*
 * Formats the distance from the device's last known location, read through SpotLiveEngine, to a
 * booth address. It uses the haversine formula on a spherical earth.
 */
package com.dalrator.sdk.tools.merchants;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.handler.GpsLocation;

/**
 * Distances between the device and a booth.
 */
public class MerchantsTool {
	/**
	 * Mean earth radius in meters, so getDistance returns meters.
	 */
	private static final double EARTH_RADIUS_M = 6371000;

	/**
	 * The great-circle distance from the device's last known position to the address, as "850m"
	 * or "1.2km"; "" when the address has no coordinates.
	 */
	public static String getDistanceToSaleAddress(MerchantsAddress address) {
		if (address == null)
			return "";
		double lat, lng;
		// Any parse failure, including null or empty coordinates, returns empty text before the
		// location is read.
		try {
			lat = Double.parseDouble(address.latitude);
			lng = Double.parseDouble(address.longitude);
		} catch (Exception e) {
			return "";
		}
		GpsLocation here = SpotLiveEngine.instance.readLastKnownLocation();
		double meters = getDistance(here.getLatitude(), here.getLongitude(), lat, lng);
		// Below 1000 m the value is rounded to whole meters, so 849.6 gives 850m. From 1000 m on
		// it shows kilometers with one decimal, so 1234 gives 1.2km.
		if (meters < 1000)
			return Math.round(meters) + "m";
		return String.format("%.1fkm", meters / 1000);
	}

	static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// The arcsine of the square root of a is half the central angle; multiplying it by 2 and
		// by the radius gives the arc length.
		return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
	}
}
