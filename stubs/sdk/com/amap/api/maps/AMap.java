/*
 * Stand-in for AMap's map (the AMap map SDK is not served): it keeps the markers added to it.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	private final List<Marker> markers = new ArrayList<Marker>();

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
	}

	/**
	 * Gives every marker added, while AMap's gives only those in the visible screen area.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}
}
