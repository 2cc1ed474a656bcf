/*
 * Helper bound to one Context: isLogin and goToLogin pass through to the login adapter, while
 * goToShopcat and myorder open screens through MousekeTools.displayNextUi with the current user
 * info.
 */
package com.dalrator.sdk.ui.module.base;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;

/**
 * Where the cart button of a title bar leads: the login, the shopping cart or the orders.
 */
public class CartUtil {
	private Context context;
	public ShoppingType shoppingType = ShoppingType.cart;

	private CartUtil(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new instance on every call; no state is shared between calls.
	 */
	public static CartUtil getInstance(Context context) {
		return new CartUtil(context);
	}

	public boolean isLogin() {
		return DalratorLoginAdapter.hasLogin();
	}

	public void goToLogin() {
		DalratorLoginAdapter.showAyLoginForSelf(context);
	}

	/**
	 * The cart is the layout Spotlayout_Shopping_cat_lazyboss of a type "1" screen.
	 */
	public void goToShopcat() {
		int cartLayout = DalratorConfSetting.Spotlayout_Shopping_cat_lazyboss;
		// The cart layout constant is passed twice, once as a string and once as a Long.
		MousekeTools.displayNextUi(null, null, 1, String.valueOf(cartLayout),
				Long.valueOf(cartLayout), SpotLiveEngine.userInfo, context);
	}

	/**
	 * The order list of this app, the same one as the user centre's order entry
	 * (UserInfoOrderFuction).
	 */
	public void myorder() {
		int orderList;
		// The first app check that matches picks the code of the order module, and any other app
		// falls back to 10039.
		if (CurrentApp.currentAppIsShunfengche())
			orderList = 10058;
		else if (CurrentApp.currentAppIsYangche())
			orderList = 10068;
		else if (CurrentApp.currentAppIsSAPE() || CurrentApp.currentAppIsSAPE_booth())
			orderList = 10110;
		else if (CurrentApp.cAisYiXiang())
			orderList = 10141;
		else if (CurrentApp.currentAppIsChihuo() || CurrentApp.currentAppIsChihuo_booth())
			orderList = 10150;
		else
			orderList = 10039;
		MousekeTools.displayNextUi(null, null, orderList, "", null, SpotLiveEngine.userInfo, context);
	}
}
