/*
 * Stand-in for the AMap search SDK (not served by any registry): one place that the stand-in
 * PoiSearch holds and finds.
 */
package com.amap.api.services.core;

public class PoiItem {
	private final String provinceName;
	private final String cityName;
	private final String adName;
	private final String title;
	private final LatLonPoint latLonPoint;

	public PoiItem(String provinceName, String cityName, String adName, String title, LatLonPoint latLonPoint) {
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.adName = adName;
		this.title = title;
		this.latLonPoint = latLonPoint;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	/** the district */
	public String getAdName() {
		return adName;
	}

	public String getTitle() {
		return title;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
