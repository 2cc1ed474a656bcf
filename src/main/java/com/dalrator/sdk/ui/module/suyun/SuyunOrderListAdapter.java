/*
 * Fills a reused order row from an OrderResponseItem, looking up each text view by its resource
 * name. A tap passes the order through SuyunServiceOrderDetailsModule's static currentOrderInfo
 * and then opens that screen by its code.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;

import java.util.List;

/**
 * Rows of freight orders: number, state, route from the first to the last stop, time and sum.
 * Tapping a row opens its details (SuyunServiceOrderDetailsModule).
 */
public class SuyunOrderListAdapter extends ListAdapter {
	/** the internal code of SuyunServiceOrderDetailsModule */
	public static final int detailsCode = 10059;

	public SuyunOrderListAdapter(List data) {
		super(data);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), ResourceLookup.getResId("R.layout.suyun_order_list_item"), null);
		}
		final OrderResponseItem order = (OrderResponseItem) data.get(position);
		text(convertView, "R.id.suyun_order_item_number", "订单编号: " + order.invoiceNumber);
		text(convertView, "R.id.suyun_order_item_state", OrderResponseItem.getOrderStateNameForSuyun(order));
		List<SuyunSingleAddressInfo> addresses = order.getAddresses();
		// The route names only its ends. Stops A, B and C show as "A → C", a single stop as "A →
		// A", and an order without stops as an empty line.
		String route = "";
		if (addresses.size() > 0) {
			route = addresses.get(0).street + " → " + addresses.get(addresses.size() - 1).street;
		}
		text(convertView, "R.id.suyun_order_item_route", route);
		text(convertView, "R.id.suyun_order_item_time", ShopOrder.getStrTime(order.orderDate));
		text(convertView, "R.id.suyun_order_item_money", ShoppingPeople.RMB + order.totalDue);
		// A new listener is set on every call, so a recycled row opens the order it now shows and
		// not the one it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The order has to be stored before the screen opens, because that screen reads it
				// from this static field.
				SuyunServiceOrderDetailsModule.currentOrderInfo = order;
				MousekeTools.displayNextUi(detailsCode, parent.getContext());
			}
		});
		return convertView;
	}

	private static void text(View row, String id, String text) {
		((TextView) row.findViewById(ResourceLookup.getResId(id))).setText(text);
	}
}
