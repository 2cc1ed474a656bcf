/*
 * Reads the cart from the shared ShoppingPeople instance.
 */
package com.dalrator.sdk.ui.module.miaomu;

import com.dalrator.sdk.pay.ShoppingPeople;

/**
 * What the shopping cart holds.
 */
public class DalratorPayDatabase {

	/** How many goods are in the cart. */
	public static int getAll_PayOrder_count() {
		// Counts the entries of getBuyShops() without adding up any quantities inside them.
		return ShoppingPeople.shoppingPeople.getBuyShops().size();
	}
}
