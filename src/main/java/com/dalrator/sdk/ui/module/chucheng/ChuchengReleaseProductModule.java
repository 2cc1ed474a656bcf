package com.dalrator.sdk.ui.module.chucheng;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

/**
 * The product that the product lists hand to the product editor of Chucheng_booth and LoveCity_booth (code 10127), a screen of another
 * build that this app does not have.
 */
public class ChuchengReleaseProductModule {
	public static MerchantsProduct editProduct;
}
