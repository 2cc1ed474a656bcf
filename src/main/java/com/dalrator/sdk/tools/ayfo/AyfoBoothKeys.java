/*
 * Parses the filter menus of a list header from JSON into a tree. getBoothKeysList reads the array
 * and getBoothKeys builds each menu, calling itself for every first-level entry and copying
 * choices into AyfoBoothKeysL2 objects.
 */
package com.dalrator.sdk.tools.ayfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One menu of the filter header of a list (TopOptionMenuData in an item's option7). A menu has
 * either first-level entries (l1List, each an AyfoBoothKeys with its own l2List) or only
 * choices (l2List). JSON: {"showTitle":..,"l1List":[{"showTitle":..,"l2List":[..]}]} or
 * {"showTitle":..,"l2List":[{"showTitle":..,"keysTitle":..,"actionValue":..}]}.
 */
public class AyfoBoothKeys {
	public String showTitle;
	/**
	 * Null when the JSON has no l1List; has2L checks for that.
	 */
	public List<AyfoBoothKeys> l1List;
	/**
	 * Never null after parsing: it is empty when the JSON has no l2List.
	 */
	public List<AyfoBoothKeysL2> l2List;

	public boolean has2L() {
		return l1List != null && l1List.size() > 0;
	}

	/**
	 * The menus of a JSON array; on bad JSON, the menus read so far.
	 */
	public static List<AyfoBoothKeys> getBoothKeysList(String json) {
		List<AyfoBoothKeys> keysList = new ArrayList<AyfoBoothKeys>();
		try {
			// A bad element ends the loop, but the menus already added stay in the list.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				keysList.add(getBoothKeys(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return keysList;
	}

	private static AyfoBoothKeys getBoothKeys(JSONObject object) throws JSONException {
		AyfoBoothKeys keys = new AyfoBoothKeys();
		// optString gives "" when the key is missing, so titles are never null.
		keys.showTitle = object.optString("showTitle");
		if (object.has("l1List")) {
			keys.l1List = new ArrayList<AyfoBoothKeys>();
			JSONArray l1Array = object.getJSONArray("l1List");
			for (int i = 0; i < l1Array.length(); i++) {
				// A first-level entry is read like a whole menu, so it gets its own l2List and
				// could carry a further l1List.
				keys.l1List.add(getBoothKeys(l1Array.getJSONObject(i)));
			}
		}
		// Created before the check, so callers can iterate over it without a null test.
		keys.l2List = new ArrayList<AyfoBoothKeysL2>();
		if (object.has("l2List")) {
			JSONArray l2Array = object.getJSONArray("l2List");
			for (int i = 0; i < l2Array.length(); i++) {
				JSONObject l2Object = l2Array.getJSONObject(i);
				AyfoBoothKeysL2 keyL2 = new AyfoBoothKeysL2();
				keyL2.showTitle = l2Object.optString("showTitle");
				keyL2.keysTitle = l2Object.optString("keysTitle");
				keyL2.actionValue = l2Object.optString("actionValue");
				keys.l2List.add(keyL2);
			}
		}
		return keys;
	}
}
