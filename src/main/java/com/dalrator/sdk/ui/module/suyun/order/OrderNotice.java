/*
 * Holds the notice text and its date as plain strings, with no parsing.
 */
package com.dalrator.sdk.ui.module.suyun.order;

import java.io.Serializable;

/**
 * A line of an order's history, e.g. "买家在2015-10-01 12:00申请取消订单".
 */
public class OrderNotice implements Serializable {
	public String noticeMessage;
	public String dateStr;
}
