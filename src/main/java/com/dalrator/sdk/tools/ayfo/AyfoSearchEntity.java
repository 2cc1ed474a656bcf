/*
 * Parses a JSON search description into an entity of public string fields plus a menu list,
 * copying each key only when the JSON contains it.
 */
package com.dalrator.sdk.tools.ayfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AyfoSearchEntity {

	public String keywords;
	public String fixedKeywords;
	public String distance;
	public String fixedInterface;
	public List TopOptionMenuData;

	/**
	 * Returns null for null or empty input; otherwise always returns a new entity, even when
	 * parsing fails part way.
	 */
	public static AyfoSearchEntity getSearchEntity(String searchJSONString) {
		AyfoSearchEntity searchEntity = null;
		if (searchJSONString == null || "".equals(searchJSONString)) {
		} else {
			searchEntity = new AyfoSearchEntity();

			// A JSONException stops copying at the failing key, so fields read before it stay set
			// and later ones stay null; if the text itself is malformed, every field stays null.
			try {
				JSONObject searchJSON = new JSONObject(searchJSONString);

				// keywords
				if (searchJSON.has("keywords"))
					searchEntity.keywords = searchJSON.getString("keywords");

				// fixedKeywords
				if (searchJSON.has("fixedKeywords"))
					searchEntity.fixedKeywords = searchJSON
							.getString("fixedKeywords");

				// distance
				if (searchJSON.has("distance"))
					searchEntity.distance = searchJSON.getString("distance");

				// fixedInterface
				if (searchJSON.has("fixedInterface"))
					searchEntity.fixedInterface = searchJSON
							.getString("fixedInterface");

				// TopOptionMenuData
				if (searchJSON.has("TopOptionMenuData"))
					searchEntity.TopOptionMenuData = AyfoBoothKeys
							.getBoothKeysList(searchJSON
									.getString("TopOptionMenuData"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return searchEntity;
	}

}
