/*
 * Static builders for request bodies, each returning a new JSONObject that a caller such as
 * MerchantsTask wraps in a JSON entity. The booth, category and product queries all go through
 * makeSyncJson, which sets the operation and filter and adds paging only for pages above 0. The
 * location, order and referral builders fill their keys directly. A JSONException is printed, and
 * the object is returned with the keys filled so far.
 */
package com.dalrator.sdk.ui.module.task;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.handler.GpsLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies of the Task_Body_JsonEntity requests.
 */
public class TaskJsonBody {

	/**
	 * Body of CR_sponsorship_farm: one page of the clients that the user has recommended.
	 */
	public static JSONObject makeYuemeiGetMyClients(int page, String userId) {
		JSONObject json = new JSONObject();
		try {
			// page and userId go as given, and no pageSize key is sent.
			json.put("page", page);
			json.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Body of CR_sponsorship_tie: binds the logged-in user to the owner of the referral code.
	 */
	public static JSONObject makeYuemeiRecommend(String code) {
		JSONObject json = new JSONObject();
		try {
			// The code is sent as given; a null code drops the key, because JSONObject.put removes
			// null values.
			json.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	/** Rows in a page of booths or products, unless the caller names another size. */
	public static final int pageSize = 10;

	/**
	 * One /ayrest/sync query: operation "booths", "categories" or "products"; the filter is
	 * "boothIds=[..]", "categoryIds=[..]", "productIds=[..]" or keywords joined by ";". A null
	 * sortWith or a page below 1 is left out.
	 */
	private static JSONObject makeSyncJson(String operation, String filter, String sortWith,
			int pageSize, int page) {
		JSONObject json = new JSONObject();
		try {
			json.put("operation", operation);
			// A null filter becomes "", so the key is always present.
			json.put("filter", filter == null ? "" : filter);
			if (sortWith != null && !sortWith.equals(""))
				json.put("sortWith", sortWith);
			// Example: page 2 adds "page":2 and "pageSize":10, while page 0 or -1 adds neither;
			// the detail lookups below pass 0 to get every match.
			if (page > 0) {
				json.put("page", page);
				json.put("pageSize", pageSize);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * One booth; include names what comes with it ("booths", or "cloudProducts,booths" for its
	 * products too; null means all of it).
	 */
	public static JSONObject json_GetBoothDetailsById(String boothId, String include) {
		// Example: boothId "12" with include null gives
		// {"operation":"booths","filter":"boothIds=[12]","include":"cloudProducts,booths"}, with
		// no paging.
		JSONObject json = makeSyncJson("booths", "boothIds=[" + boothId + "]", null, pageSize, 0);
		try {
			json.put("include", include == null ? "cloudProducts,booths" : include);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The categories of the booths in the filter, answered under "option9".
	 */
	public static JSONObject json_GetCateNamesWithBoothIdAndCateId(String filter, int level) {
		// No paging; the category level is added to the sync query.
		JSONObject json = makeSyncJson("categories", filter, null, pageSize, 0);
		try {
			json.put("level", level);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Builds the same body as the three-argument json_GetProductsByFilter.
	 */
	public static JSONObject json_GetProductWithCategoryIds(String filter, String sortWith, int page) {
		return makeSyncJson("products", filter, sortWith, pageSize, page);
	}

	public static JSONObject json_GetProductsByFilter(String filter, String sortWith, int page) {
		return makeSyncJson("products", filter, sortWith, pageSize, page);
	}

	/**
	 * size replaces pageSize as the number of rows per page, and is sent only when page is above
	 * 0.
	 */
	public static JSONObject json_GetProductsByFilter(String filter, String sortWith, int size, int page) {
		return makeSyncJson("products", filter, sortWith, size, page);
	}

	public static JSONObject json_GetProductDetailsById(String productId) {
		// Looks up one id with no paging; the id is placed inside the brackets as given.
		return makeSyncJson("products", "productIds=[" + productId + "]", null, pageSize, 0);
	}

	public static JSONObject json_GetBoothByFilter(String filter, int size, int page) {
		// Like the two-argument form, with size rows per page.
		return makeSyncJson("booths", filter, null, size, page);
	}

	public static JSONObject json_GetBoothByFilter(String filter, int page) {
		return makeSyncJson("booths", filter, null, pageSize, page);
	}

	/**
	 * A CR_Search_URL query around the device's last known position: booths within distance
	 * meters whose texts hold the keywords (null for any).
	 */
	public static JSONObject json_GetBoothByDisAndKeywords(String distance, String keywords, int page) {
		// Takes its position from SpotLiveEngine.readLastKnownLocation at the moment of the call.
		GpsLocation here = SpotLiveEngine.instance.readLastKnownLocation();
		// The coordinates go out as decimal text, so 31.5 becomes "31.5", unlike
		// json_GetProductNearBy, which sends numbers.
		return json_GetBoothByDisAndKeywords(distance, String.valueOf(here.getLatitude()),
				String.valueOf(here.getLongitude()), keywords, page);
	}

	/**
	 * The same around the given position (degrees as text).
	 */
	public static JSONObject json_GetBoothByDisAndKeywords(String distance, String latitude,
			String longitude, String keywords, int page) {
		JSONObject json = new JSONObject();
		try {
			json.put("distance", distance);
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			// Null keywords become "", and page is sent as given, even 0.
			json.put("keywords", keywords == null ? "" : keywords);
			json.put("page", page);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * One page of the user's orders: as buyer, or as the booth that sells them. orderState 0
	 * lists every order, another value only those of that payment status.
	 */
	public static JSONObject makeLazyBossOrderJson(boolean isBuyer, int page, int orderState) {
		JSONObject json = new JSONObject();
		try {
			// The page is always sent here, unlike in the sync queries, with the fixed pageSize of
			// 10.
			json.put("role", isBuyer ? "buyer" : "seller");
			json.put("page", page);
			json.put("pageSize", pageSize);
			json.put("orderState", orderState);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The same, only orders placed since the given time (epoch seconds).
	 */
	public static JSONObject makeNewOrderJson(boolean isBuyer, int page, int orderState, String since) {
		JSONObject json = makeLazyBossOrderJson(isBuyer, page, orderState);
		try {
			// since is added as the text given, on top of every key of the list query.
			json.put("since", since);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * A new total for an order, with the note that says what changed.
	 */
	public static JSONObject json_modifyOrder(String orderSerialNumber, double total, String note) {
		JSONObject json = new JSONObject();
		try {
			json.put("order", orderSerialNumber);
			// totalDue is a number, so a total of 12.5 goes out as 12.5, not as text.
			json.put("totalDue", total);
			json.put("note", note);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Body of CR_Order_allocation for one freight order: operation "checkStatus" asks where it
	 * stands, for the driver's side or the shipper's; a page below 0 is left out.
	 */
	public static JSONObject json_SuyunOrders(String orderSerialNumber, String operation, boolean isDriver, int page) {
		JSONObject json = new JSONObject();
		try {
			json.put("order", orderSerialNumber);
			json.put("operation", operation);
			json.put("isDriver", isDriver);
			// Example: page -1 leaves the key out, and page 0 sends "page":0.
			if (page >= 0)
				json.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Asks for the number under which the first part of an order is paid.
	 */
	public static JSONObject makeSapeDownPaymentJson(String orderSerialNumber) {
		JSONObject json = new JSONObject();
		try {
			json.put("order", orderSerialNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * A CR_products_nearby query: products within distance meters of the position whose filter
	 * ("categoryIds=[..]" or keywords) matches, one page.
	 */
	public static JSONObject json_GetProductNearBy(String filter, double latitude, double longitude,
			String distance, int page) {
		JSONObject json = new JSONObject();
		try {
			json.put("filter", filter == null ? "" : filter);
			// The coordinates are sent as numbers here, and a null filter falls back to "".
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			json.put("distance", distance);
			json.put("page", page);
			json.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
