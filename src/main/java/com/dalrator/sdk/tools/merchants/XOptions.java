/*
 * Parses one set meal from JSON into its name and a list of Options entries. MerchantsProduct
 * calls getXOptions for each object in a product's xOptions array.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A set meal (套餐) of a product: {"name","options":[dish, ..]}.
 */
public class XOptions implements Serializable {
	public String name;
	/**
	 * Starts empty, so a meal without an options array has an empty list.
	 */
	public List<Options> options = new ArrayList<Options>();

	static XOptions getXOptions(JSONObject object) {
		XOptions xOptions = new XOptions();
		xOptions.name = object.optString("name");
		JSONArray array = object.optJSONArray("options");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject one = array.optJSONObject(i);
			// Entries that are not objects are skipped. quantity and price are read as text, so a
			// JSON number such as 2 arrives as "2".
			if (one == null)
				continue;
			Options option = new Options();
			option.name = one.optString("name");
			option.quantity = one.optString("quantity");
			option.price = one.optString("price");
			xOptions.options.add(option);
		}
		return xOptions;
	}
}
