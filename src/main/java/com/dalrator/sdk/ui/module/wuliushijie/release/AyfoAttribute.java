/*
 * Parses the attribute sets of a JSON array into AyfoAttribute objects, each carrying its pool of
 * AyfoAttr entries. getAyfoAttributes builds fresh objects on every call.
 */
package com.dalrator.sdk.ui.module.wuliushijie.release;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An attribute set that the vendor's cloud defines for products, with its pool of AyfoAttrs:
 * {"setid":..,"name":..,"pool":[{"code":..,"id":..}]}.
 */
public class AyfoAttribute {
	public long setid;
	public String name;
	public List pool = new ArrayList();

	/**
	 * The sets of a JSON array; on bad JSON, the sets read so far.
	 */
	public static List getAyfoAttributes(String json) {
		List attributes = new ArrayList();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				AyfoAttribute attribute = new AyfoAttribute();
				attribute.setid = object.optLong("setid");
				attribute.name = object.optString("name");
				JSONArray pool = object.optJSONArray("pool");
				// A set without a pool array keeps an empty pool instead of failing. optLong and
				// optString give 0 and "" for missing keys.
				for (int j = 0; pool != null && j < pool.length(); j++) {
					AyfoAttr attr = new AyfoAttr();
					attr.code = pool.getJSONObject(j).optString("code");
					attr.id = pool.getJSONObject(j).optLong("id");
					attribute.pool.add(attr);
				}
				// A set is added only after its whole pool has been read. A pool entry that is not
				// a JSON object therefore throws, drops this set and stops the outer loop, so the
				// list keeps only the earlier sets.
				attributes.add(attribute);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attributes;
	}
}
