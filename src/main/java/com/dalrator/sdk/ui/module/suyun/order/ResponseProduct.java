/*
 * Turns one product entry of an order answer into a ResponseProduct: the nested product, the count
 * and price it was ordered at, and the buyer's pictures.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One product of an order: the product, the count and price it was ordered at, and the pictures
 * the buyer added to it.
 */
public class ResponseProduct implements Serializable {
	public MerchantsProduct product;
	public ProductOrder productOrder;
	public List<MerchantsImage> customImgs = new ArrayList<MerchantsImage>();

	public static class ProductOrder implements Serializable {
		public float quantity;
		public double price;
	}

	/**
	 * {"product":{..},"productOrder":{"quantity":..,"price":..},"customImgs":[{id,ts}]}
	 */
	public static ResponseProduct getResponseProduct(JSONObject json) {
		ResponseProduct responseProduct = new ResponseProduct();
		JSONObject product = json.optJSONObject("product");
		// A missing product is parsed from an empty object, so the product parser is always called
		// with a non-null object.
		responseProduct.product = MerchantsProduct.getMerchantsProduct(product == null ? new JSONObject() : product);
		JSONObject order = json.optJSONObject("productOrder");
		// Without productOrder the field stays null; with it, a missing quantity or price reads as
		// 0.
		if (order != null) {
			responseProduct.productOrder = new ProductOrder();
			responseProduct.productOrder.quantity = (float) order.optDouble("quantity", 0);
			responseProduct.productOrder.price = order.optDouble("price", 0);
		}
		JSONArray images = json.optJSONArray("customImgs");
		// Without customImgs the list stays empty; otherwise the array is written back to text for
		// the image parser.
		if (images != null)
			responseProduct.customImgs = MerchantsImage.getMerchantsImages(images.toString());
		return responseProduct;
	}
}
