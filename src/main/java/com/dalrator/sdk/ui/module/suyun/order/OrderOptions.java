/*
 * Parses an order's options text into demand and message. A missing key gives an empty string, and
 * text that is not a JSON object gives empty strings for both fields.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The buyer's requests written into an order's options: what is wanted and a message.
 */
public class OrderOptions {
	public String demand;
	public String message;

	/** Empty fields when options is no JSON object. */
	public static OrderOptions getOrderOptions(String options) {
		OrderOptions orderOptions = new OrderOptions();
		try {
			JSONObject json = new JSONObject(options);
			orderOptions.demand = json.optString("demand");
			orderOptions.message = json.optString("message");
		} catch (JSONException e) {
			orderOptions.demand = "";
			orderOptions.message = "";
		}
		return orderOptions;
	}
}
