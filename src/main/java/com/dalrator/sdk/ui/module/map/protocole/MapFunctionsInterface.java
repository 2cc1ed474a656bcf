/*
 * Map operations that a module's map provides, from setup and lifecycle calls to clearing and
 * adding markers; the marker list is a raw List.
 */
package com.dalrator.sdk.ui.module.map.protocole;

import java.util.List;

/**
 * What a module does with its map. addAyMarker takes AyMapPoints.
 */
public interface MapFunctionsInterface {
	void initAyMap();

	void clearAyMap();

	void onPause();

	void onResume();

	void clearMarkers();

	void addAyMarker(List ayMapPoints);
}
