/*
 * A single static test that decides, from which app is running, whether carrier requests are made
 * as the driver side.
 */
package com.dalrator.sdk.engine.broker.requestprocessor;

import com.dalrator.sdk.engine.CurrentApp;

/**
 * The carrier requests (CR_Order_allocation) of freight orders: which side this app asks for.
 */
public class Req_Order_allocation {

	/**
	 * Every app drives the goods but the shipper's apps (Shunfengche_huozhu and Lvkuang).
	 */
	public static boolean isDriver() {
		// Both app checks must be false for true; if either one is true, the answer is false.
		return !CurrentApp.cAIsShunfengche_huozhu() && !CurrentApp.cAisLvkuang();
	}
}
