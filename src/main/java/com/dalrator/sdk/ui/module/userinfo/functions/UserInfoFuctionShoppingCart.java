/*
 * A row whose tap passes to the CartUtil instance for this context to open the cart; its icon is a
 * drawable looked up by name.
 */
package com.dalrator.sdk.ui.module.userinfo.functions;

import android.content.Context;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.base.CartUtil;

/**
 * Row of the user centre: the shopping cart.
 */
public class UserInfoFuctionShoppingCart extends UserInfoFuctionMain {

	public UserInfoFuctionShoppingCart(Context context) {
		super(context);
		fuctionName = "购物车";
		initFunctionDrawable(context, ResourceLookup.getResourceId("R.drawable.userinfo_shoppingcart"));
	}

	@Override
	public void displayNextUi() {
		super.displayNextUi();
		CartUtil.getInstance(context).goToShopcat();
	}
}
