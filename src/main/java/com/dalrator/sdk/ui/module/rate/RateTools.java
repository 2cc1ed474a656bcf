/*
 * Opens the rating screens by first filling static fields on RateWithImageModule or
 * RateProductsModule and then asking MousekeTools to show the screen by id. The screen reads those
 * fields, so they must be set before displayNextUi is called. Each evaluation overload writes all
 * six shared fields, so a listener, order number or target left from an earlier call never leaks
 * into the next one. At most one of rateUserInfo, rateMerchants and rateProduct is non-null after
 * a call.
 */
package com.dalrator.sdk.ui.module.rate;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.rate.products.RateProductsModule;

import java.util.List;

public class RateTools {
	
	/**
	 * Rates a user: canRate takes the added flag, and the listener and order number are cleared.
	 */
	public static void evaluation(Context context, UserInfo userInfo, boolean added){
		RateWithImageModule.afterRateListener = null;
		RateWithImageModule.currentOrderNumber = null;
		RateWithImageModule.rateMerchants = null;
		RateWithImageModule.rateProduct = null;
		RateWithImageModule.rateUserInfo = userInfo;
		RateWithImageModule.canRate= added;
		// The user handed to displayNextUi here is SpotLiveEngine.userInfo; the userInfo argument
		// is passed to the screen through rateUserInfo instead.
		MousekeTools.displayNextUi(null, null, 10073, null, null, SpotLiveEngine.userInfo,
				context);
	}
	
	/**
	 * Same target as the first overload, but the screen also gets an order number and an
	 * after-rate listener, and it is opened through the short displayNextUi form.
	 */
	public static void evaluation(Context context, UserInfo userInfo, boolean added,String orderNumber,RateWithImageModule.AfterRateListener listener){
		RateWithImageModule.afterRateListener = listener;
		RateWithImageModule.currentOrderNumber = orderNumber;
		RateWithImageModule.rateMerchants = null;
		RateWithImageModule.rateProduct = null;
		RateWithImageModule.rateUserInfo = userInfo;
		RateWithImageModule.canRate= added;
		MousekeTools.displayNextUi(10073, context);
	}
	
	/**
	 * canRate is forced to true, so a merchant rated this way is always rateable.
	 */
	public static void evaluation(Context context, Merchants merchants){
		RateWithImageModule.afterRateListener = null;
		RateWithImageModule.currentOrderNumber = null;
		RateWithImageModule.canRate= true;
		RateWithImageModule.rateMerchants = merchants;
		RateWithImageModule.rateProduct = null;
		RateWithImageModule.rateUserInfo = null;
		MousekeTools.displayNextUi(null, null, 10073, null, null, SpotLiveEngine.userInfo,
				context);
		
	}
	
	public static void evaluation(Context context, Merchants merchants, boolean added,RateWithImageModule.AfterRateListener listener){
		// A null merchant returns before any field is written, so the shared state from the
		// previous call stays as it was and no screen opens.
		if(merchants == null)
			return;
		RateWithImageModule.afterRateListener = listener;
		RateWithImageModule.currentOrderNumber = null;
		RateWithImageModule.canRate= added;
		RateWithImageModule.rateMerchants = merchants;
		RateWithImageModule.rateProduct = null;
		RateWithImageModule.rateUserInfo = null;
		MousekeTools.displayNextUi(null, null, 10073, null, null, SpotLiveEngine.userInfo,
				context);
		
	}
	
	/**
	 * canRate is forced to true for a single product, as in the merchant overload.
	 */
	public static void evaluation(Context context, MerchantsProduct merchantsProduct){
		RateWithImageModule.afterRateListener = null;
		RateWithImageModule.currentOrderNumber = null;
		RateWithImageModule.canRate= true;
		RateWithImageModule.rateMerchants = null;
		RateWithImageModule.rateProduct = merchantsProduct;
		RateWithImageModule.rateUserInfo = null;
		MousekeTools.displayNextUi(null, null, 10073, null, null, SpotLiveEngine.userInfo,
				context);
	}
	
	/**
	 * A null or empty list opens nothing and leaves the previous products and orderNumber in
	 * place.
	 */
	public static void rateProducts(Context context, List products, String orderNumber) {
		if (products == null || products.size() == 0) {
			return;
		}
		RateProductsModule.products = products;
		RateProductsModule.orderNumber = orderNumber;
		MousekeTools.displayNextUi(10155, context);
	}
}
