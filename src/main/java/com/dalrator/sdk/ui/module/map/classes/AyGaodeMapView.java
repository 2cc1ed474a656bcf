/*
 * Wraps an AMap SupportMapFragment behind the app's map interfaces. The constructor only adds the
 * fragment; initAyMap must then fetch the AMap before clearAyMap, clearMarkers or addAyMarker run,
 * since they all use aMap directly. The module argument is not kept, and onPause and onResume do
 * nothing here.
 */
package com.dalrator.sdk.ui.module.map.classes;

import android.support.v4.app.FragmentActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.map.protocole.MapFunctionsInterface;
import com.dalrator.sdk.ui.module.map.protocole.SupportMapFragmentInterface;

import java.util.List;

/**
 * An AMap (Gaode) map put into the view of containerId in the module's activity.
 */
public class AyGaodeMapView implements SupportMapFragmentInterface, MapFunctionsInterface {
	private SupportMapFragment mapFragment;
	private AMap aMap;

	public AyGaodeMapView(int containerId, FragmentActivity activity, SpotliveModule module) {
		mapFragment = SupportMapFragment.newInstance();
		// commit only schedules the transaction, so the fragment's map may not exist yet when the
		// constructor returns; the AMap is therefore fetched later, in initAyMap.
		activity.getSupportFragmentManager().beginTransaction().add(containerId, mapFragment).commit();
	}

	public MapFunctionsInterface getAyMap() {
		return this;
	}

	public void initAyMap() {
		aMap = mapFragment.getMap();
	}

	public void clearAyMap() {
		aMap.clear();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void clearMarkers() {
		// Same as clearAyMap: AMap.clear removes every overlay on the map, not only markers.
		aMap.clear();
	}

	public void addAyMarker(List ayMapPoints) {
		for (int i = 0; i < ayMapPoints.size(); i++) {
			AyMapPoint point = (AyMapPoint) ayMapPoints.get(i);
			MarkerOptions options = new MarkerOptions().position(new LatLng(point.lat, point.lon))
					.title(point.title);
			// Each point becomes a marker at its lat and lon with its title; a point with no icon
			// keeps AMap's default marker icon.
			if (point.bd != null) {
				options.icon(point.bd);
			}
			aMap.addMarker(options);
		}
	}
}
