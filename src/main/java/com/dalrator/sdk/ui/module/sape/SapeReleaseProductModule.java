package com.dalrator.sdk.ui.module.sape;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

/**
 * The product that the product lists hand to SAPE_booth's product editor (code 10130), a screen of another
 * build that this app does not have.
 */
public class SapeReleaseProductModule {
	public static MerchantsProduct editProduct;
}
