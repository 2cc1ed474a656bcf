/*
 * Holds the data for one map marker. The setters fill the position, title, detail text and icon,
 * and every field except mySelfPoint is package-private, so only code in this package can read
 * them.
 */
package com.dalrator.sdk.ui.module.map.classes;

import com.amap.api.maps.model.BitmapDescriptor;

/**
 * One marker to put on a map: where, its title, and its icon (the map's default when null).
 * mySelfPoint marks the user's own position.
 */
public class AyMapPoint {
	public boolean mySelfPoint;
	String showDetails;
	double lat, lon;
	String title;
	BitmapDescriptor bd;

	public void setShowDetails(String showDetails) {
		this.showDetails = showDetails;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBd(BitmapDescriptor bd) {
		this.bd = bd;
	}
}
