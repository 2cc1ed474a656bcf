package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.view.adapter.product.YXProductAdapter;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

/**
 * The products that match the item's option7 keywords ({"keywords":..}), in a pull-to-refresh
 * list: pulling down loads the first page again, pulling up the next one.
 */
public class ProductSyncByFilterModule extends BaseProductSyncByFilterModule {
	private YXProductAdapter adapter;

	public ProductSyncByFilterModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction ayTransaction) {
		super.setAndStart(ayTransaction);
		PullToRefreshLayout refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.personal_space"), null);
		PullableListView listView = (PullableListView) refreshLayout.findViewById(ResourceLookup
				.getResourceId("R.id.personal_space_listview"));
		adapter = new YXProductAdapter(showProducts);
		listView.setAdapter(adapter);
		currentLayout.addView(refreshLayout, params);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				currentState = REFRESH;
				getProducts(true, pullToRefreshLayout);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				currentState = LoadMore;
				getProducts(true, pullToRefreshLayout);
			}
		});
		getProducts(false, null);
	}

	@Override
	public void notifyAdapter() {
		adapter.setProducts(showProducts);
		adapter.notifyDataSetChanged();
	}
}
