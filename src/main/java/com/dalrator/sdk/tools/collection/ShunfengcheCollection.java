/*
 * Converts per-user records between objects and the JSON of the collection service. Factory
 * methods build write records for booth favourites, product favourites and driver state. getEntity
 * turns a list into the request body, and getShunfengcheCollections turns a read answer back into
 * records, which carry no operation. The is...Collection checks compare labels to pick one record
 * out of a read answer.
 */
package com.dalrator.sdk.tools.collection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record that the server keeps for the logged-in user (CR_collection_*), found by its label.
 * A write sends the records as [{"label","value","status","operation"}] and the server keeps the
 * last one of each label; a read answers [{"label","value","status"}].
 */
public class ShunfengcheCollection {
	/**
	 * These labels are the keys the server matches records by, so changing one makes the code read
	 * and write a different record.
	 */
	static final String LABEL_LazyBossBoothFavorite = "收藏店铺";
	static final String LABEL_LazyBossProductFavorite = "常用采购";
	static final String LABEL_DriverState = "是否接单";

	private String label;
	private String value;
	private int status;
	/**
	 * "write" for a write; null in records built from a read answer.
	 */
	private String operation;

	ShunfengcheCollection(String label, String value, int status, String operation) {
		this.label = label;
		this.value = value;
		this.status = status;
		this.operation = operation;
	}

	/**
	 * The favourite booths: their ids joined by ",".
	 */
	public static ShunfengcheCollection getLazyBossBoothFavoriteCollection(String boothIds, String operation) {
		return new ShunfengcheCollection(LABEL_LazyBossBoothFavorite, boothIds, 0, operation);
	}

	/**
	 * The usual purchases: product ids joined by ",".
	 */
	public static ShunfengcheCollection getLazyBossProductFavoriteCollection(String productIds, String operation) {
		return new ShunfengcheCollection(LABEL_LazyBossProductFavorite, productIds, 0, operation);
	}

	/**
	 * A driver's state, "接单" (status 1) or "不接单" (status 0).
	 */
	public static ShunfengcheCollection getDriverStateCollectionWithValue(String state, String operation) {
		// Only the exact text "接单" gives status 1; any other text, including null, gives 0.
		return new ShunfengcheCollection(LABEL_DriverState, state, "接单".equals(state) ? 1 : 0, operation);
	}

	/**
	 * The body of a write.
	 */
	public static String getEntity(List<ShunfengcheCollection> collections) {
		JSONArray array = new JSONArray();
		try {
			// On a JSONException the loop stops, and the body holds the records put so far.
			for (ShunfengcheCollection collection : collections) {
				JSONObject object = new JSONObject();
				object.put("label", collection.label);
				object.put("value", collection.value);
				object.put("status", collection.status);
				object.put("operation", collection.operation);
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/**
	 * The records of a read answer; none when it is not an array.
	 */
	public static List<ShunfengcheCollection> getShunfengcheCollections(String json) {
		List<ShunfengcheCollection> collections = new ArrayList<ShunfengcheCollection>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// Elements that are not objects are skipped; missing keys read as "" or 0.
				JSONObject object = array.optJSONObject(i);
				if (object != null)
					collections.add(new ShunfengcheCollection(object.optString("label"),
							object.optString("value"), object.optInt("status"), null));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collections;
	}

	public boolean isLazyBossBoothFavoriteCollection() {
		// The constant comes first, so a null label gives false instead of an exception.
		return LABEL_LazyBossBoothFavorite.equals(label);
	}

	public boolean isLazyBossProductFavoriteCollection() {
		return LABEL_LazyBossProductFavorite.equals(label);
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public int getStatus() {
		return status;
	}
}
