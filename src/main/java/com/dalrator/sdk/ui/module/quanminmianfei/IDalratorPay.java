package com.dalrator.sdk.ui.module.quanminmianfei;

/**
 * What a payment returns.
 */
public interface IDalratorPay {
	/** the server took the notice of the order paid */
	String tixing_chenggong = "提醒成功";
}
