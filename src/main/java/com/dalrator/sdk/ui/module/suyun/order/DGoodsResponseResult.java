/*
 * Reads code and msg from an answer's JSON object; only the text is parsed here, and what a code
 * means is decided by callers comparing it with the constants.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import org.json.JSONObject;

/**
 * The server's answer to an order change (tune-price): {"code":..,"msg":..}. The code says what
 * was done: a cash order was changed in place, or an online-paid order has to be placed anew, or
 * the order is paid already and can't be changed.
 */
public class DGoodsResponseResult {
	public static final String OLD_CODE_MODIFY_ORDER_CASH = "300";
	public static final String NEW_CODE_MODIFY_ORDER_CASH = "3000";
	public static final String OLD_CODE_MODIFY_ORDER_ALIPAY = "301";
	public static final String NEW_CODE_MODIFY_ORDER_ALIPAY = "3001";
	public static final String OLD_CODE_MODIFY_ORDER_HASPAY = "302";
	public static final String MESSAGE_MODIFY_ORDER_CASH = "订单修改成功";

	private String code;
	private String msg;

	/** null when the answer is no such object */
	public static DGoodsResponseResult getResult(String response) {
		try {
			JSONObject json = new JSONObject(response);
			DGoodsResponseResult result = new DGoodsResponseResult();
			// A missing code stays null rather than empty, so callers can tell no code from an
			// empty one; a missing msg falls back to an empty string.
			result.code = json.has("code") ? json.getString("code") : null;
			result.msg = json.optString("msg");
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
