/*
 * Turns a variant's attributeList JSON array into a list of MerchantsAttribute holders.
 * MerchantsInventory calls it for each stock entry, and MerchantsProduct calls it for the chosen
 * valueSet.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One variant of a product, the set of its attribute values: {"attributeList":[..]}.
 */
public class MerchantsAttributes implements Serializable {
	/**
	 * Starts empty, so a variant with no attributeList yields an empty list rather than null.
	 */
	private List<MerchantsAttribute> attributeList = new ArrayList<MerchantsAttribute>();

	static MerchantsAttributes getMerchantsAttributes(JSONObject object) {
		MerchantsAttributes attributes = new MerchantsAttributes();
		JSONArray array = object.optJSONArray("attributeList");
		// The null test sits in the loop condition, so a missing array runs the loop zero times.
		// Entries that are not objects are skipped.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject one = array.optJSONObject(i);
			if (one == null)
				continue;
			MerchantsAttribute attribute = new MerchantsAttribute();
			attribute.type = one.optString("type");
			attribute.label = one.optString("label");
			attribute.value = one.optString("value");
			attributes.attributeList.add(attribute);
		}
		return attributes;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes alter this variant.
	 */
	public List<MerchantsAttribute> getAttributeList() {
		return attributeList;
	}
}
