/*
 * Gives the text of a purchase-note attribute, with missing values turned into empty strings.
 */
package com.dalrator.sdk.ui.module.yixiang;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

/**
 * Reads a group-buy product's purchase notes (its P_* attributes).
 */
public class YXTools {

	/**
	 * The text of the attribute; "" when the product has none.
	 */
	public static String getBuyInfoContent(MerchantsProduct product, String key) {
		String value = product.getValueOtherAttr(key);
		// A literal "null" text also counts as missing, so callers never show that word.
		return value == null || value.equals("null") ? "" : value;
	}
}
