/*
 * Holds one product's pending rating: up to three image paths, text and a score.
 */
package com.dalrator.sdk.ui.module.rate.products;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

public class ProductRate {

	public String imgUrl_1;
	public String imgUrl_2;
	public String imgUrl_3;
	public String rateContent;
	public float rateSocre;
	public MerchantsProduct product;
	
}
