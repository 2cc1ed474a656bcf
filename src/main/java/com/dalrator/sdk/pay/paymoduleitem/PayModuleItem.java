/*
 * Names the server codes for Alipay, WeChat and cash payment and checks a code against the first
 * two. A null code matches neither, since equals is called on the constant.
 */
package com.dalrator.sdk.pay.paymoduleitem;

/**
 * The ways to pay an order, by the code the server knows them by.
 */
public class PayModuleItem {
	public static final String CODE_ALIPAY = "8601";
	public static final String CODE_WEIXIN = "8602";
	public static final String CODE_CASH = "8603";

	public static boolean payWay_alipay(String code) {
		return CODE_ALIPAY.equals(code);
	}

	public static boolean payWay_weixin(String code) {
		return CODE_WEIXIN.equals(code);
	}
}
