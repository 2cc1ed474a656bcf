/*
 * Adds nothing to ChihuoOrderAdapter and only passes the context up, so the rows look and behave
 * exactly as they do there.
 */
package com.dalrator.sdk.neworder;

import android.content.Context;

import com.dalrator.sdk.ui.module.zhongguochihuo.order.ChihuoOrderAdapter;

/**
 * The rows of My orders: number, time, total, state and the products' pictures; a tap opens the
 * order's details.
 */
public class NormalOrderAdapter extends ChihuoOrderAdapter {

	public NormalOrderAdapter(Context context) {
		super(context);
	}
}
