/*
 * Stand-in for AMap's location SDK (not served by any registry): who is told a fix.
 */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
