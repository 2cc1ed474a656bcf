/*
 * Serves only as the home of LazyBossShoppingCatListener; the class itself has no members.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

/**
 * Products of a booth with a shopping cart.
 */
public class LazyBossProductFragment {

	/**
	 * Told when the content of the shopping cart changed. A product grid also hands it the
	 * product whose cart button was tapped, and its long clicks; listeners that only follow the
	 * cart ignore both.
	 */
	public interface LazyBossShoppingCatListener {
		void onUpdateCate();

		/**
		 * The default bodies let a listener that only follows the cart implement onUpdateCate
		 * alone.
		 */
		default void addProductToShoppingCat(MerchantsProduct product) {
		}

		/** true when the long click is consumed */
		default boolean longClick() {
			return false;
		}
	}
}
