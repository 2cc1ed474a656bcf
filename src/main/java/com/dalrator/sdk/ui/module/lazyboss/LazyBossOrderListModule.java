package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewModule;

/**
 * The LazyBoss order lists (layouts Spotlayout_LazyBoss_Buyers_Order and _Merchants_Order): the
 * orders the user bought, or those of his shop, in LazyBossOrderAdapter's rows.
 */
public class LazyBossOrderListModule extends BaseFetchOrderListViewModule {
	private final boolean buyers;

	public LazyBossOrderListModule(Context context, boolean buyers) {
		super(context);
		this.buyers = buyers;
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		setOrderIsWho(buyers);
		super.setAndStart(transaction);
		LazyBossOrderAdapter adapter = new LazyBossOrderAdapter(context);
		adapter.setRole(buyers ? 1 : 2);
		setFetchOrderListAdapter(adapter);
	}
}
