/*
 * Parses a JSON array text of categories into id and name pairs. The fields are private and only
 * the parser sets them, so callers can only read a category.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product category of a booth: {"id","name"}.
 */
public class MerchantsCategory implements Serializable {
	private String id;
	private String name;

	/**
	 * The categories of a JSON array text; an unparsable text gives an empty list.
	 */
	public static List<MerchantsCategory> getMerchantsCategoriesFromJsonArray(String json) {
		// Created before the try, so a failed parse still returns this list, empty, rather than
		// null.
		List<MerchantsCategory> categories = new ArrayList<MerchantsCategory>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// Items that are not objects are skipped instead of ending the whole list.
				JSONObject object = array.optJSONObject(i);
				if (object == null)
					continue;
				MerchantsCategory category = new MerchantsCategory();
				category.id = object.optString("id");
				category.name = object.optString("name");
				categories.add(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categories;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
