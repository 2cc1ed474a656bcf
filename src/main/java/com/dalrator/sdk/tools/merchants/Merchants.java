/*
 * Parses booths from the server's JSON and opens their details pages. getMerchants(JSONObject)
 * reads one booth and hands images, categories, products and the registry to the parsers of the
 * other Merchants* classes. The list methods feed it from an array, from an "options" answer or
 * from a list of wrapped booths. showDetails places the booth in a static slot of the module
 * family for the chosen layout, then asks MousekeTools.displayNextUi for that layout over the
 * stored item.
 */
package com.dalrator.sdk.tools.merchants;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.merchants.BaseBoothDetailsWithProductsModule;
import com.dalrator.sdk.ui.module.base.merchants.BoothDetailsWithGridProductModule;
import com.dalrator.sdk.ui.module.quanminmianfei.M_QuanminBoothDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A booth (a shop) as the server sends it. Keys: id, name, label, description, shortDesc,
 * priority, spotLayout (the layout of its details page), images, addresses, categories,
 * cloudProducts, registry ({"properties":{KEY:{"value":..}}}), payload, URLSchemes,
 * thirdPartyPayload (how its own app is opened).
 */
public class Merchants implements Serializable {
	private String id;
	private String name;
	/**
	 * Read from the key "label".
	 */
	private String lable;
	private String description;
	private String shortDesc;
	private int priority;
	private long spotLayout;
	private String payload;
	private String URLSchemes;
	private String thirdPartyPayload;
	private List<MerchantsImage> images = new ArrayList<MerchantsImage>();
	private List<MerchantsAddress> addressesList = new ArrayList<MerchantsAddress>();
	private List<MerchantsCategory> categories = new ArrayList<MerchantsCategory>();
	private List<MerchantsProduct> allCloudProducts = new ArrayList<MerchantsProduct>();
	/**
	 * Registry properties by key, filled by MerchantsProduct.getOtherAttrs.
	 */
	private Map<String, String> otherAttrs;

	public static Merchants getMerchants(JSONObject object) {
		Merchants booth = new Merchants();
		// optString, optInt and optLong give "", 0 and 0 for missing keys, and the lists keep
		// their empty start when their key is missing.
		booth.id = object.optString("id");
		booth.name = object.optString("name");
		booth.lable = object.optString("label");
		booth.description = object.optString("description");
		booth.shortDesc = object.optString("shortDesc");
		booth.priority = object.optInt("priority");
		// 0 when missing, which showBoothDetailsBySpotlayout treats as having no layout.
		booth.spotLayout = object.optLong("spotLayout");
		booth.payload = object.optString("payload");
		booth.URLSchemes = object.optString("URLSchemes");
		booth.thirdPartyPayload = object.optString("thirdPartyPayload");
		JSONArray images = object.optJSONArray("images");
		if (images != null)
			booth.images = MerchantsImage.getMerchantsImages(images.toString());
		JSONArray addresses = object.optJSONArray("addresses");
		for (int i = 0; addresses != null && i < addresses.length(); i++) {
			JSONObject address = addresses.optJSONObject(i);
			// Array elements that are not objects are skipped.
			if (address != null)
				booth.addressesList.add(MerchantsAddress.getMerchantsAddress(address));
		}
		JSONArray categories = object.optJSONArray("categories");
		if (categories != null)
			booth.categories = MerchantsCategory
					.getMerchantsCategoriesFromJsonArray(categories.toString());
		JSONArray products = object.optJSONArray("cloudProducts");
		if (products != null)
			booth.allCloudProducts = MerchantsProduct
					.getMerchantsProductsFromJsonArray(products.toString());
		booth.otherAttrs = MerchantsProduct.getOtherAttrs(object.optJSONObject("registry"));
		return booth;
	}

	/**
	 * The booths of a JSON array text; an unparsable text gives an empty list.
	 */
	public static List<Merchants> getMerchantsFromJsonArray(String json) {
		List<Merchants> booths = new ArrayList<Merchants>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				// Elements that are not objects are skipped.
				if (object != null)
					booths.add(getMerchants(object));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return booths;
	}

	/**
	 * An array of booths (an "options" text or a search answer), or one booth object.
	 */
	public static List<Merchants> getMerchants(String json) {
		// A text whose first non-blank character is "{" is one booth; anything else goes to the
		// array parser. For example, " {\"id\":\"7\"}" gives a one-item list.
		if (json != null && json.trim().startsWith("{")) {
			List<Merchants> booths = new ArrayList<Merchants>();
			try {
				booths.add(getMerchants(new JSONObject(json)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return booths;
		}
		return getMerchantsFromJsonArray(json);
	}

	/**
	 * The booths under "options" of a sync answer; with onlyFirst, at most the first of them.
	 */
	public static List<Merchants> getMerchantsInOptions(String response, boolean onlyFirst) {
		List<Merchants> booths = new ArrayList<Merchants>();
		try {
			JSONObject object = new JSONObject(response);
			// Without "options" the result is empty. getString returns the value as text whether
			// it is an array or an object, and getMerchants(String) tells the two apart.
			if (object.has("options"))
				booths = getMerchants(object.getString("options"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (onlyFirst && booths.size() > 1)
			booths = booths.subList(0, 1);
		return booths;
	}

	/**
	 * The booths of the logged-in user: [{"object":"<booth JSON>"}, ..].
	 */
	public static List<Merchants> getBoothList(String json) {
		List<Merchants> booths = new ArrayList<Merchants>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject one = array.optJSONObject(i);
				if (one != null && one.has("object"))
					booths.add(getMerchants(new JSONObject(one.getString("object"))));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return booths;
	}

	/**
	 * Opens the booth's details page, the layout it names (the product grid when it names none),
	 * and hands the booth over to it.
	 */
	public void showBoothDetailsBySpotlayout(Context context) {
		// For example, a booth with no spotLayout opens Spotlayout_MMDJ_BoothDetails.
		showDetails(context, spotLayout == 0 ? DalratorConfSetting.Spotlayout_MMDJ_BoothDetails : spotLayout);
	}

	/**
	 * Same as showBoothDetailsBySpotlayout: the booth's page is its details page.
	 */
	public void showMerchantsWebPageBySpotlayout(Context context) {
		showBoothDetailsBySpotlayout(context);
	}

	/**
	 * The LazyBoss booth page, with its favourite icon.
	 */
	public static void showBoothDetails(Context context, Merchants booth) {
		// Both static openers use a fixed layout and ignore the booth's own spotLayout.
		booth.showDetails(context, DalratorConfSetting.SL_LazyBoss_Booth_Details);
	}

	/**
	 * The Quanminmianfei service-booth page.
	 */
	public static void showQipeiBoothDetails(Context context, Merchants booth) {
		booth.showDetails(context, DalratorConfSetting.SL_Mianfeibao_booth_details);
	}

	/**
	 * Opens the layout over the current screen's item; the booth goes to the static slot of the
	 * module family that shows that layout.
	 */
	private void showDetails(Context context, long layout) {
		// Only SL_YiXiang_BoothDetails and SL_Mianfeibao_booth_details have their own slot; every
		// other layout fills the slot of BoothDetailsWithGridProductModule. The slot is set before
		// displayNextUi, so the booth is in place when the new screen starts.
		if (layout == DalratorConfSetting.SL_YiXiang_BoothDetails)
			BaseBoothDetailsWithProductsModule.currentBooth = this;
		else if (layout == DalratorConfSetting.SL_Mianfeibao_booth_details)
			M_QuanminBoothDetails.currentBooth = this;
		else
			BoothDetailsWithGridProductModule.currentBooth = this;
		// Item and parent ids come from the user preferences and are 0 when not stored; the layout
		// is passed both as text and as a number.
		SharedPreferences userInfo = SpotLiveEngine.userInfo;
		MousekeTools.displayNextUi(userInfo.getLong(DalratorConfSetting.sharedPreferences_itemId_key, 0),
				userInfo.getLong(DalratorConfSetting.sharedPreferences_parentId_key, 0), 1,
				String.valueOf(layout), layout, userInfo, context);
	}

	/**
	 * A registry attribute's value, "" when the booth has none.
	 */
	public String getValueOtherAttr(String key) {
		String value = otherAttrs.get(key);
		return value == null ? "" : value;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLable() {
		return lable;
	}

	public String getDescription() {
		return description;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public int getPriority() {
		return priority;
	}

	public long getSpotLayout() {
		return spotLayout;
	}

	public String getPayload() {
		return payload;
	}

	public String getURLSchemes() {
		return URLSchemes;
	}

	public String getThirdPartyPayload() {
		return thirdPartyPayload;
	}

	public List<MerchantsImage> getImages() {
		return images;
	}

	/**
	 * The first image, or null when it has none.
	 */
	public MerchantsImage getFirstImg() {
		return images.size() > 0 ? images.get(0) : null;
	}

	public List<MerchantsAddress> getAddressesList() {
		return addressesList;
	}

	/**
	 * The first address, or null when it has none.
	 */
	public MerchantsAddress getFirstAddress() {
		return addressesList.size() > 0 ? addressesList.get(0) : null;
	}

	public List<MerchantsCategory> getCategories() {
		return categories;
	}

	public List<MerchantsProduct> getAllCloudProducts() {
		return allCloudProducts;
	}
}
