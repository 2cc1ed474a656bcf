/*
 * Reads a product's stock JSON into one default quantity with its unit, plus one
 * MerchantsAttributes per variant entry. MerchantsProduct calls getMerchantsInventory only when
 * the product JSON has an inventory object. Otherwise the product keeps its own newly built
 * instance, whose quantity is zero.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stock of a product: {"quantity","quantityUnit","attributes":[variant, ..]}.
 */
public class MerchantsInventory implements Serializable {
	/**
	 * Created eagerly, so getDefaultInventory never returns null, even for a product with no
	 * inventory JSON.
	 */
	private DefaultInventory defaultInventory = new DefaultInventory();
	private List<MerchantsAttributes> attributesList = new ArrayList<MerchantsAttributes>();

	/**
	 * The stock of the product itself, whatever the variant.
	 */
	public static class DefaultInventory implements Serializable {
		public int quantity;
		/**
		 * Defaults to empty text. The parser overwrites it with optString, which is also empty
		 * when the key is absent.
		 */
		public String quantityUnit = "";
	}

	static MerchantsInventory getMerchantsInventory(JSONObject object) {
		MerchantsInventory inventory = new MerchantsInventory();
		// optInt gives 0 when quantity is absent or not a number.
		inventory.defaultInventory.quantity = object.optInt("quantity");
		inventory.defaultInventory.quantityUnit = object.optString("quantityUnit");
		JSONArray array = object.optJSONArray("attributes");
		// A missing attributes array leaves the list empty, and entries that are not objects are
		// skipped.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject one = array.optJSONObject(i);
			if (one != null)
				inventory.attributesList.add(MerchantsAttributes.getMerchantsAttributes(one));
		}
		return inventory;
	}

	public DefaultInventory getDefaultInventory() {
		return defaultInventory;
	}

	public List<MerchantsAttributes> getAttributesList() {
		return attributesList;
	}
}
