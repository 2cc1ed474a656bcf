/*
 * Stand-in for AMap's location SDK (not served by any registry): a position with the province,
 * city and district it lies in, or the error code of a failed fix.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * Keeps only the province, city and district; AMap's class also gives the address and street.
 */
public class AMapLocation extends Location {
	String province = "";
	String city = "";
	String district = "";
	int errorCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/** 0 for a fix; 12 when the device has no position. */
	public int getErrorCode() {
		return errorCode;
	}
}
