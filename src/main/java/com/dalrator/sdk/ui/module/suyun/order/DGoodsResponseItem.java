/*
 * Parses an order-creation answer with the same fill that OrderResponseItem uses and keeps the
 * orderNumber the answer adds. An answer without that key, or one that is not a JSON object,
 * yields null.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import org.json.JSONObject;

/**
 * The order the server made from an OrderSubmitItem: the order, with its "orderNumber".
 */
public class DGoodsResponseItem extends OrderResponseItem {
	private String orderNumber;

	/** null when the answer is no order */
	public static DGoodsResponseItem getResponseItem(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if (!json.has("orderNumber"))
				return null;
			DGoodsResponseItem item = new DGoodsResponseItem();
			fill(json, item);
			item.orderNumber = json.getString("orderNumber");
			return item;
		} catch (Exception e) {
			return null;
		}
	}

	public String getOrderNumber() {
		return orderNumber;
	}
}
