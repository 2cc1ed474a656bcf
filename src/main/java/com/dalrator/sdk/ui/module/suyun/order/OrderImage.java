/*
 * Turns a JSON array of image objects into OrderImage values and skips entries that are not
 * objects. A null array gives an empty list, and a missing id or ts becomes 0 or an empty string.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture that a driver uploaded to an order: {"id":..,"ts":..}.
 */
public class OrderImage {
	public long id;
	public String ts;

	static List<OrderImage> getOrderImages(JSONArray array) {
		List<OrderImage> images = new ArrayList<OrderImage>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object != null) {
				OrderImage image = new OrderImage();
				image.id = object.optLong("id");
				image.ts = object.optString("ts");
				images.add(image);
			}
		}
		return images;
	}
}
