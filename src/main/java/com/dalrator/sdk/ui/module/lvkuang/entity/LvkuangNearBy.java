/*
 * Parses a JSON response into a row count, a total and a list of WLSJ_DriverNearBy entries built
 * from the "poi" array, keeping only entries whose user passes isChezhuInLvkuang.
 */
package com.dalrator.sdk.ui.module.lvkuang.entity;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ui.module.wuliushijie.release.WLSJ_DriverNearBy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LvkuangNearBy {
	public int nbRows;
	public int total;
	public List driverNearBies;

	public static LvkuangNearBy getLvkuangNearBy(String responseStr) {
		// Input that is not JSON yields null rather than an empty object.
		if (!MousekeTools.isJsonString(responseStr))
			return null;
		try {
			LvkuangNearBy nearBy = new LvkuangNearBy();
			JSONObject json = new JSONObject(responseStr);
			if (json.has("nbRows")) {
				nearBy.nbRows = json.getInt("nbRows");
			}
			if (json.has("total")) {
				nearBy.total = json.getInt("total");
			}
			// Without a "poi" key driverNearBies stays null, not empty, so callers must check for
			// null.
			if (json.has("poi")) {
				nearBy.driverNearBies = new ArrayList();
				JSONArray poi = json.getJSONArray("poi");
				int length = poi.length();
				for (int i = 0; i < length; i++) {
					WLSJ_DriverNearBy driverNearBy = new WLSJ_DriverNearBy();
					JSONObject pjs = poi.getJSONObject(i);
					if (pjs.has("user")) {
						String string = pjs.getString("user");
						driverNearBy.user = UserInfo.getUserInfo(string);
					}
					if (pjs.has("latitude")) {
						driverNearBy.lat = pjs.getDouble("latitude");
					}
					if (pjs.has("longitude")) {
						driverNearBy.lon = pjs.getDouble("longitude");
					}
					// Entries with no "user" key, or whose user fails the check, are dropped, so
					// the list can be shorter than the poi array.
					if(driverNearBy.user != null && driverNearBy.user.isChezhuInLvkuang())
						nearBy.driverNearBies.add(driverNearBy);
				}
			}

			return nearBy;

		} catch (JSONException e) {
			// Any malformed field returns null for the whole response and discards fields already
			// parsed.
			e.printStackTrace();
			return null;
		}
	}

}
