package com.dalrator.sdk.ui.module.zhaohuoer;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

/**
 * What the product lists hand to Zhaohuoer_booth's product editor (code 10139), a screen of
 * another build that this app does not have: the product, and under the key operationTag the
 * operation (2: edit).
 */
public class M_Zhaohuoer_Release_product {
	public static final String operationTag = "operationTag";
	public static MerchantsProduct editProduct;
}
