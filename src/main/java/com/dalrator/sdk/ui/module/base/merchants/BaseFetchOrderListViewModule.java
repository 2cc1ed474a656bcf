/*
 * Shows the user's orders in a pull-to-refresh list inflated from the personal_space layout.
 * Pulling down requests page 1 and pulling up requests nextPage. Every request goes through
 * getOrders, whose reply updates the one orders list that the adapter also holds. afterLoad then
 * redraws, switches the no-data layout on or off, and ends whichever pull started the load.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.view.View;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.TaskJsonBody;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders, page by page (pull to refresh, pull up for more), as buyer or as the booth
 * that sells them; a subclass gives the adapter that draws the rows.
 */
public class BaseFetchOrderListViewModule extends SpotliveModule {
	/**
	 * Passed first to makeLazyBossOrderJson; set it before setAndStart, since the first load
	 * happens there.
	 */
	private boolean isBuyer = true;
	private BaseFetchOrderListViewAdapter adapter;
	private PullableListView listView;
	/**
	 * The one list shared with the adapter through setOrders; getOrders changes it in place and
	 * never replaces it, so the adapter always sees the current orders.
	 */
	private List orders = new ArrayList();
	/**
	 * The page the next pull-up asks for; it moves on only when a page brings orders.
	 */
	private int nextPage = 1;

	public BaseFetchOrderListViewModule(Context context) {
		super(context);
	}

	/** true: the orders the user bought; false: the orders of the user's booth. */
	public void setOrderIsWho(boolean isBuyer) {
		this.isBuyer = isBuyer;
	}

	/** May come before or after setAndStart. */
	public void setFetchOrderListAdapter(BaseFetchOrderListViewAdapter adapter) {
		this.adapter = adapter;
		adapter.setOrders(orders);
		// Before setAndStart there is no list view yet, and setAndStart attaches the adapter once
		// the view exists.
		if (listView != null)
			listView.setAdapter(adapter);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		setTitle("我的订单");
		PullToRefreshLayout refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceLookup.getResourceId("R.layout.personal_space"), null);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Pulling down always starts again from page 1, replacing the list.
				getOrders(1, pullToRefreshLayout);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				getOrders(nextPage, pullToRefreshLayout);
			}
		});
		listView = (PullableListView) findViewById(refreshLayout,
				ResourceLookup.getResourceId("R.id.personal_space_listview"));
		currentLayout.addView(refreshLayout, params);
		if (adapter != null)
			listView.setAdapter(adapter);
		// The first load has no pull to finish, so the progress dialog is shown.
		getOrders(1, null);
	}

	/**
	 * Page 1 replaces the list, a later page is added to it.
	 */
	final void getOrders(final int page, final PullToRefreshLayout refreshLayout) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_Get_New_Orders,
				TaskJsonBody.makeLazyBossOrderJson(isBuyer, page, 0));
		// Hidden for pulls and shown for the first load, which passes no layout.
		task.hideDialog(refreshLayout != null);
		task.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String response) {
				List pageOrders = OrderResponseItem.getResponseOrders(response);
				if (page == 1)
					orders.clear();
				orders.addAll(pageOrders);
				// Example: page 2 brings 10 orders, so nextPage becomes 3; page 3 brings none, so
				// nextPage stays 3 and the next pull-up asks for page 3 again.
				nextPage = pageOrders.isEmpty() ? page : page + 1;
				afterLoad(page, refreshLayout);
			}

			@Override
			public void onFailed(String failedResponse) {
				// A failure keeps the orders and nextPage unchanged, but still redraws and ends
				// the pull so the pull indicator does not hang.
				afterLoad(page, refreshLayout);
			}
		});
		task.executeFirst(taskTag);
	}

	private void afterLoad(int page, PullToRefreshLayout refreshLayout) {
		// Without an adapter the orders are still kept and appear once one is set.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (orders.isEmpty()) {
			showNodataLayout();
			setNodataDesc("暂无订单");
		} else {
			hideNodataLayout();
		}
		if (refreshLayout != null) {
			// Page 1 ends the refresh and any later page ends the load-more; 0 is passed as the
			// result in both cases.
			if (page == 1)
				refreshLayout.refreshFinish(0);
			else
				refreshLayout.loadmoreFinish(0);
		}
	}
}
