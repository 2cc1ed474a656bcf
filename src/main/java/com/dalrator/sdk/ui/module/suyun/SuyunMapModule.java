package com.dalrator.sdk.ui.module.suyun;

/**
 * What a freight order's details hand to the live map of the order (code 10062): the device
 * user, the carrier and the order.
 */
public class SuyunMapModule {
	public static String userId;
	public static String transporterId;
	public static String orderNumber;
}
