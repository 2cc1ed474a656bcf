/*
 * Plain holder pairing a nearby driver's UserInfo with his latitude and longitude.
 */
package com.dalrator.sdk.ui.module.wuliushijie.release;

import com.dalrator.sdk.helpers.UserInfo;

/**
 * A driver found near a position, and where he is.
 */
public class WLSJ_DriverNearBy {
	public UserInfo user;
	public double lat, lon;
}
