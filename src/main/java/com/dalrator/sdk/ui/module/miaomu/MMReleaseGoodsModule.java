package com.dalrator.sdk.ui.module.miaomu;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

/**
 * The product that the product lists hand to Miaomu's product editor (code 10093), a screen of another
 * build that this app does not have.
 */
public class MMReleaseGoodsModule {
	public static MerchantsProduct currentEditProduct;
}
