/*
 * Binds each order to a row showing its invoice number, formatted date, amount after the RMB
 * prefix, a status label derived from three status codes, and the custom images of its first
 * product in a horizontal strip. Rows are recycled through a ViewHolder kept as the view's tag,
 * and the cancel button is hidden once when a row is created. Tapping a row puts the order in
 * SapeOrderDetailsModule's static field before navigating, which is how the details screen gets
 * it.
 */
package com.dalrator.sdk.neworder.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.module.sape.SapeOrderDetailsModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.adapter.HAdapter;
import com.dalrator.sdk.ui.view.hlistview.HorizontalListView;

import java.util.List;

/**
 * Each item must be an OrderResponseItem; getView casts it unconditionally. A tapped row opens the
 * order's details (SapeOrderDetailsModule).
 */
public class CustomOrderAdapter extends ListAdapter {

	public CustomOrderAdapter(List<?> items) {
		super(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and child lookups happen only for new rows; recycled rows take their holder
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), ResourceLookup.getResourceId("R.layout.shop_order_list"), null);
			holder.orderNumber = (TextView_Login) convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_number"));
			holder.orderMoney = (TextView_Login) convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_money"));
			holder.orderTime = (TextView_Login) convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_time"));
			holder.orderStatus = (TextView_Login) convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_status"));
			holder.cancel_order = (AyButton) convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_cancle"));
			
			// 标示文字为红色
			holder.orderMoney.setTextColor(ThemeColors.scarletRed);
			// 隐藏取消订单
			holder.cancel_order.setVisibility(View.GONE);
			holder.cancel_order.setDefaultView(parent.getContext());

			holder.horizontalListView = (HorizontalListView) convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_icon_list"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderResponseItem orderResponseItem = (OrderResponseItem) getItem(position);
		final Context context = parent.getContext();
		// The listener is set on every bind because a recycled row may now show a different order;
		// it captures this bind's item.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The static field must be set before displayNextUi so the next screen finds this
				// order.
				SapeOrderDetailsModule.orderClass = orderResponseItem;
				MousekeTools.displayNextUi(SapeOrderDetailsModule.code, context);
			}
		});
		holder.orderTime.setText(ShopOrder.getStrTime(orderResponseItem.orderDate));
		holder.orderNumber.setText(orderResponseItem.invoiceNumber);
		holder.orderMoney.setText(ShoppingPeople.RMB + MousekeTools.getShowDouble(orderResponseItem.totalDue));
		holder.orderStatus.setText(getOrderStateName(orderResponseItem));
		// Only the first product's images are shown; no products or no images hide the strip.
		List<ResponseProduct> orderItems = orderResponseItem.getCurrentBoothProduct(true);
		if (orderItems != null && orderItems.size() > 0) {
			ResponseProduct shopOrderItem = orderItems.get(0);
			List images = shopOrderItem.customImgs;
			if (images != null && images.size() != 0) {
				View iconListLayout = convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_icon_list_layout"));
				iconListLayout.setVisibility(View.VISIBLE);
				// Each row view creates its HAdapter once and then swaps the image list and
				// notifies, so recycled rows never show stale images.
				if (holder.hAdapter == null) {
					holder.hAdapter = new HAdapter();
					holder.hAdapter.setImgList(images);
					holder.horizontalListView.setAdapter(holder.hAdapter);
				} else {
					holder.hAdapter.setImgList(images);
					holder.hAdapter.notifyDataSetChanged();
				}
			} else {
				// The strip is hidden in both empty cases so a recycled row does not keep the
				// previous order's images.
				convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_icon_list_layout")).setVisibility(View.GONE);
			}
		} else {
			convertView.findViewById(ResourceLookup.getResourceId("R.id.shop_order_icon_list_layout")).setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * serviceStatus 30 gives "已完成" and wins over all else; otherwise shippingStatus 11 gives
	 * "配送中", else paymentStatus 200 or 220 gives "待付款" or "已支付". paymentStatus 211 then overrides
	 * either, e.g. service 0, shipping 11, payment 211 yields "货到付款". Any other combination
	 * returns an empty string.
	 */
	private String getOrderStateName(final OrderResponseItem order) {
		String state = "";
		int payMentState = order.paymentStatus;
		int serviceState = order.serviceStatus;
		int shippState = order.shippingStatus;
		if (serviceState == 30) {
			state = "已完成";
		} else {
			// 配送中
			if (shippState == 11) {
				state = "配送中";
			} else {
				// 代付款
				if (payMentState == 200) {
					state = "待付款";
				}
				// 已支付
				else if (payMentState == 220) {
					state = "已支付";
				}
			}
			// 货到付款
			if (payMentState == 211) {
				state = "货到付款";
			}
		}
		return state;
	}

	class ViewHolder {
		TextView_Login orderNumber;
		TextView_Login orderStatus;
		TextView_Login orderMoney;
		TextView_Login orderTime;
		SpotliveImageView siv;
		AyButton cancel_order;
		HorizontalListView horizontalListView;
		HAdapter hAdapter;
	}
}
