/*
 * Enum with the single constant cart, which is also the default of CartUtil.shoppingType.
 */
package com.dalrator.sdk.ui.module.base;

/**
 * How the app sells: cart means goods are collected in a shopping cart before ordering.
 */
public enum ShoppingType {
	cart
}
