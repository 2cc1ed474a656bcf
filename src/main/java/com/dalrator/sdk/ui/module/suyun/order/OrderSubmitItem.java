/*
 * Collects an order piece by piece and turns it into one JSON string. addProduct appends a product
 * entry and setCustomProduct decorates the entry added last, so a custom description must follow
 * its addProduct call. The setters replace the addresses, comment, options, sysconfig and points.
 * toJsonString wraps everything in one object and adds sysconfig and oldOrder only when they are
 * set.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.ui.module.sape.SapeCustomProduct;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order as the app sends it to the order endpoints (form field "requestData"): the products
 * with count and price, the addresses, a comment, the options of the order, the points paid and,
 * for an order that replaces another, the old order's serial number.
 */
public class OrderSubmitItem {
	/** serial number of the order this one replaces; null for a new order */
	public String oldOrder;
	JSONArray products = new JSONArray();
	JSONArray addresses = new JSONArray();
	String comment = "";
	JSONObject options = new JSONObject();
	JSONObject sysconfig;
	int points;

	public void addProduct(long productId, float quantity, String price, JSONObject attrs) {
		JSONObject product = new JSONObject();
		try {
			product.put("product", productId);
			// The count goes out as a number (2.5f becomes 2.5) and the price as text, so "12.80"
			// keeps its digits; a null attrs leaves its key out, because JSONObject.put removes a
			// key set to null.
			product.put("quantity", (double) quantity);
			product.put("price", price);
			product.put("attrs", attrs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		products.put(product);
	}

	/**
	 * The buyer's own description of the product added last, for goods made to order.
	 */
	public void setCustomProduct(SapeCustomProduct custom) {
		JSONObject json = new JSONObject();
		try {
			json.put("label", custom.label);
			json.put("description", custom.description);
			json.put("imageList", custom.imageList);
			// Attaches to the entry at length()-1, the product added last; on an empty list the
			// lookup throws JSONException, which is caught here, so nothing is attached.
			products.getJSONObject(products.length() - 1).put("customProduct", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setAddresses(List<SuyunSingleAddressInfo> addressList) {
		// Replaces the addresses rather than adding to them; a null list leaves an empty array.
		addresses = new JSONArray();
		if (addressList != null) {
			for (SuyunSingleAddressInfo address : addressList) {
				addresses.put(address.toJson());
			}
		}
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setOptions(JSONObject options) {
		this.options = options;
	}

	public void setSysconfig(JSONObject sysconfig) {
		this.sysconfig = sysconfig;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put("products", products);
			json.put("addresses", addresses);
			json.put("comment", comment);
			json.put("options", options);
			// points is always sent, and is 0 when setPoints was never called.
			json.put("points", points);
			if (sysconfig != null)
				json.put("sysconfig", sysconfig);
			if (oldOrder != null)
				json.put("oldOrder", oldOrder);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
