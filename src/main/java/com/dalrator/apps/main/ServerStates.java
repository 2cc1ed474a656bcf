/*
 * Holds the four fields of a host lookup answer; parse is the only way to fill them, since there
 * are no setters.
 */
package com.dalrator.apps.main;

import org.json.JSONObject;

/**
 * The answer of the host lookup (pop.php): the host to use and where the device is.
 */
public class ServerStates {
	private String host;
	private String countryCode;
	private String regionCode;
	private String areaCode;

	public static ServerStates parse(String json) {
		ServerStates states = new ServerStates();
		try {
			// Text that is not a JSON object throws here and the exception is swallowed, so every
			// field stays null; an absent key also gives null through optString's fallback.
			JSONObject object = new JSONObject(json);
			states.host = object.optString("host", null);
			states.countryCode = object.optString("countryCode", null);
			states.regionCode = object.optString("regionCode", null);
			states.areaCode = object.optString("areaCode", null);
		} catch (Exception e) {
		}
		return states;
	}

	public String getHost() {
		return host;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getRegionCode() {
		return regionCode;
	}

	public String getAreaCode() {
		return areaCode;
	}
}
