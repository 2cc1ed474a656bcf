/*
 * Keeps the order list and answers the ListView's count, item and id queries from it; subclasses
 * supply getView.
 */
package com.dalrator.sdk.ui.module.base.merchants;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an order list: each item is an OrderResponseItem.
 */
public abstract class BaseFetchOrderListViewAdapter extends BaseAdapter {
	protected Context mContext;
	/**
	 * Starts empty so getCount is 0 before setOrders; setOrders keeps the caller's list object
	 * itself, so later changes to that list show after notifyDataSetChanged.
	 */
	private List orders = new ArrayList();

	public BaseFetchOrderListViewAdapter(Context context) {
		this.mContext = context;
	}

	public void setOrders(List orders) {
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}
}
