/*
 * Binds each order row to an inflated order layout, showing the order time, invoice number,
 * amount, a status label and a horizontal strip of product images. Child views are looked up once
 * and cached in a ViewHolder stored as the row's tag, so recycled rows skip inflation and lookups.
 * Each holder creates its image adapter on first use and refills it on later binds. Tapping a row
 * puts the order in the static BaseOrderDetails.orderClass before opening the next screen, so that
 * screen can read it.
 */
package com.dalrator.sdk.ui.module.zhongguochihuo.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.neworder.custom.BaseOrderDetails;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewAdapter;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.adapter.HAdapter;
import com.dalrator.sdk.ui.view.hlistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class ChihuoOrderAdapter extends BaseFetchOrderListViewAdapter {

	/**
	 * Holds the child views of one row; hAdapter stays null until the row first has product images
	 * to show.
	 */
	class ViewHolder {
		HorizontalListView horizontalListView;
		HAdapter hAdapter;
		SpotliveImageView siv;
		TextView_Login orderNumber;
		TextView_Login orderMoney;
		TextView_Login orderTime;
		TextView_Login orderStatus;
		AyButton cancel_order;
	}

	public ChihuoOrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int i, View convertView, final ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(viewGroup.getContext(), ResourceLookup.getResourceId("R.layout.shop_order_list"), null);
			viewHolder.orderNumber = (TextView_Login) convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_number"));
			viewHolder.orderMoney = (TextView_Login) convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_money"));
			viewHolder.orderTime = (TextView_Login) convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_time"));
			viewHolder.orderStatus = (TextView_Login) convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_status"));
			viewHolder.cancel_order = (AyButton) convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_cancle"));
			viewHolder.orderMoney.setTextColor(ThemeColors.scarletRed);
			// The cancel button is hidden when the row is built, and nothing in this adapter shows
			// it again.
			viewHolder.cancel_order.setVisibility(View.GONE);
			viewHolder.cancel_order.setDefaultView(viewGroup.getContext());
			viewHolder.horizontalListView = (HorizontalListView) convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_icon_list"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The cast assumes the base adapter's list holds OrderResponseItem objects.
		final OrderResponseItem item = (OrderResponseItem) getItem(i);
		viewHolder.orderTime.setText(ShopOrder.getStrTime(item.orderDate));
		viewHolder.orderNumber.setText(item.invoiceNumber);
		// The amount is the RMB prefix followed by totalDue as formatted by getShowDouble.
		viewHolder.orderMoney.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(item.totalDue));
		viewHolder.orderStatus.setText(getOrderStateName(item));
		List<ResponseProduct> products = item.products;
		// 加载商品图片
		if (products != null && products.size() > 0) {
			int size = products.size();
			List<String> imgList = new ArrayList<String>();
			for (int i1 = 0; i1 < size; i1++) {
				// Each product adds one image entry, so the strip has one icon per product, in
				// product order.
				imgList.add(products.get(i1).product.getProductImg());
			}
			if (imgList.size() == 0) {
				convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_icon_list_layout")).setVisibility(View.GONE);
			} else {
				convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_icon_list_layout")).setVisibility(View.VISIBLE);
				// A recycled row keeps its HAdapter, which gets the new list and a change notice,
				// so the horizontal list is not given a new adapter on every bind.
				if (viewHolder.hAdapter == null) {
					viewHolder.hAdapter = new HAdapter();
					viewHolder.hAdapter.setImgList(imgList);
					viewHolder.horizontalListView.setAdapter(viewHolder.hAdapter);
				} else {
					viewHolder.hAdapter.setImgList(imgList);
					viewHolder.hAdapter.notifyDataSetChanged();
				}
			}
		} else { // 无数据的时候
			convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_icon_list_layout")).setVisibility(View.GONE);
		}
		// The listener is set again on every bind so it captures the item now shown, not the one
		// the recycled row showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static field must be set before displayNextUi, because it is the only way
				// the item reaches the next screen.
				BaseOrderDetails.orderClass = item;
				MousekeTools.displayNextUi(10151, viewGroup.getContext());
			}
		});
		return convertView;
	}

	/**
	 * Checks run in priority order: orderStatus 4, then serviceStatus 30, then shippingStatus 11,
	 * then paymentStatus 200 or 220. After that, paymentStatus 211 replaces whatever the inner
	 * branch chose. For example, shippingStatus 11 with paymentStatus 211 gives "货到付款", not "已发货".
	 * Codes that match nothing return the empty string.
	 */
	private String getOrderStateName(final OrderResponseItem item) {
		String state = "";
		int paymentStatus = item.paymentStatus;
		int serviceStatus = item.serviceStatus;
		int shippingStatus = item.shippingStatus;
		if (item.orderStatus == 4) {
			state = "已取消";
		} else if (serviceStatus == 30) {
			state = "已完成";
		} else {
			if (shippingStatus == 11) {
				state = "已发货";
			} else if (paymentStatus == 200) {
				state = "待付款";
			} else if (paymentStatus == 220) {
				state = "已支付";
			}
			if (paymentStatus == 211) {
				state = "货到付款";
			}
		}
		return state;
	}

}
