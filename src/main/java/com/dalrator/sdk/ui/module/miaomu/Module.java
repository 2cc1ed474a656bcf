package com.dalrator.sdk.ui.module.miaomu;

/**
 * Internal codes of the screens the product search opens.
 */
public class Module {
	/** the LazyBoss shopping cart */
	public static final int lazyboss_shopping_car = 10032;
}
