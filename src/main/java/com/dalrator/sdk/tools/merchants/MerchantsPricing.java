/*
 * Holds the three price figures of a product, which MerchantsProduct reads from its pricing
 * object.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A product's price range: {"minimumPrice","maximumPrice","settlementFee"}.
 */
public class MerchantsPricing implements Serializable {
	public double minimumPrice;
	public double maximumPrice;
	public double settlementFee;

	static MerchantsPricing getMerchantsPricing(JSONObject object) {
		MerchantsPricing pricing = new MerchantsPricing();
		// The explicit default turns each missing or non-numeric value into 0, so a product that
		// has a pricing object always has numbers here.
		pricing.minimumPrice = object.optDouble("minimumPrice", 0);
		pricing.maximumPrice = object.optDouble("maximumPrice", 0);
		pricing.settlementFee = object.optDouble("settlementFee", 0);
		return pricing;
	}
}
