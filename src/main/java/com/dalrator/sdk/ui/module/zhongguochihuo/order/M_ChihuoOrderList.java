/*
 * Order-list screen that calls setOrderIsWho with whether the current app is Chihuo, runs the base
 * start-up, and then installs ChihuoOrderAdapter to draw the rows.
 */
package com.dalrator.sdk.ui.module.zhongguochihuo.order;

import android.content.Context;

import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewModule;

public class M_ChihuoOrderList extends BaseFetchOrderListViewModule {

	public M_ChihuoOrderList(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		setOrderIsWho(CurrentApp.currentAppIsChihuo());
		super.setAndStart(transaction);
		// The adapter is installed after the base start-up has run.
		setFetchOrderListAdapter(new ChihuoOrderAdapter(context));
	}

}
