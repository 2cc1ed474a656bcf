package com.dalrator.sdk.ui.module.lazyboss;

/**
 * Products of a booth with a shopping cart.
 */
public class LazyBossProductFragment {

	/**
	 * Told when the content of the shopping cart changed.
	 */
	public interface LazyBossShoppingCatListener {
		void onUpdateCate();
	}
}
