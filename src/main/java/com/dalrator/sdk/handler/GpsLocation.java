/*
 * Immutable latitude and longitude pair, set once in the constructor and read through two getters.
 */
package com.dalrator.sdk.handler;

/**
 * A position in degrees, as the device last knew it.
 */
public class GpsLocation {
	private double latitude;
	private double longitude;

	public GpsLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
