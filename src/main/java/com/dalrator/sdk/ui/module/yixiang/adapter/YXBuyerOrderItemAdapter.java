/*
 * Renders order rows from OrderResponseItem entries. The first product of each item supplies the
 * name, an expiry date, a thumbnail, the quantity and the order total, while the state label and
 * button captions are fixed strings. Two actions pass data on through statics. A row tap sets
 * YXBuyerOrderDetails.order and calls displayNextUi(10142). The check button sets
 * YXCheckConsumerCode.responseProduct and calls displayNextUi(10143). Each static is assigned
 * before its navigation call.
 */
package com.dalrator.sdk.ui.module.yixiang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseFetchOrderListViewAdapter;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;
import com.dalrator.sdk.ui.module.yixiang.YXCheckConsumerCode;
import com.dalrator.sdk.ui.module.yixiang.order.YXBuyerOrderDetails;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.List;

public class YXBuyerOrderItemAdapter extends BaseFetchOrderListViewAdapter {

	/**
	 * This is the base padding unit for both buttons: with 10 they get 20 on the left and right
	 * and 10 on the top and bottom.
	 */
	int pad_top = 10;

	public YXBuyerOrderItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), ResourceLookup.getResId("R.layout.yx_buyer_order_item"), null);
			holder.productName = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_buyer_order_item_name"));
			holder.orderState = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_buyer_order_item_state"));
			holder.productIcon = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_buyer_order_item_img"));
			holder.inDate = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_buyer_order_item_indate"));
			holder.num = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_buyer_order_item_num"));
			holder.total = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_buyer_order_item_total"));
			holder.operation = (AyButton) convertView.findViewById(ResourceLookup.getResId("R.id.yx_buyer_order_item_pay"));
			holder.check = (AyButton) convertView.findViewById(ResourceLookup.getResId("R.id.yx_buyer_order_item_check"));

			// Styling, padding, the hidden operation button and the state colour are set only when
			// a row is inflated, because recycled rows keep them.
			holder.operation.setSpecialBtn(parent.getContext(), ThemeColors.white, ThemeColors.sunsetOrange, ThemeColors.lightGray, ThemeColors.sunsetOrange, 10, 5);
			holder.check.setSpecialBtn(parent.getContext(), ThemeColors.white, ThemeColors.sunsetOrange, ThemeColors.lightGray, ThemeColors.sunsetOrange, 10, 5);
			holder.operation.setAyPadding(pad_top * 2, pad_top, pad_top * 2, pad_top);
			holder.check.setAyPadding(pad_top * 2, pad_top, pad_top * 2, pad_top);
			holder.operation.setVisibility(View.GONE);
			holder.orderState.setTextColor(ThemeColors.resolveTitleLayoutColor());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderResponseItem item = (OrderResponseItem) getItem(position);
		// Which products are returned depends on whether the item is viewed as a buyer, and only
		// the first entry is shown.
		List<ResponseProduct> list = item.getCurrentBoothProduct(item.isBuyer());
		// With a null or empty list, the name, date, count and total texts are not set on this
		// bind, so a recycled row keeps what it showed before.
		if (null != list && list.size() > 0) {
			ResponseProduct responseProduct = list.get(0);
			MerchantsProduct product = responseProduct.product;
			holder.productName.setText(product.getName());
			if (null != product.toTime) {
				String inDate = "有效期至\t:\t" + MousekeTools.getDateFromTime(product.toTime);
				holder.inDate.setText(inDate);
			} else {
				// The date is cleared so that a recycled row does not show the previous order's
				// expiry date.
				holder.inDate.setText("");
			}
			MerchantsImage.showPimgthumb(product.getProductImg(), holder.productIcon);
			// The quantity is cast to int before it is shown, so a quantity of 2 gives "数量\t:\t2".
			int quantity = (int) responseProduct.productOrder.quantity;
			String strNum = "数量\t:\t" + quantity;
			holder.num.setText(strNum);

			// totalDue is formatted by MousekeTools.getShowDouble and then prefixed with
			// ShoppingPeople.RMB.
			String strTotal = "总价\t:\t" + ShoppingPeople.RMB + MousekeTools.getShowDouble(item.totalDue);
			holder.total.setText(strTotal);
		}

		holder.orderState.setText("待消费");
		holder.operation.setText("去支付");
		holder.check.setText("查看券码");

		// Listeners are replaced on every bind, so each recycled row acts on the item it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YXBuyerOrderDetails.order = item;
				MousekeTools.displayNextUi(10142, parent.getContext());
			}
		});

		holder.check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is fetched again when the button is clicked, and nothing happens if it
				// is null or empty.
				List<ResponseProduct> list = item.getCurrentBoothProduct(item.isBuyer());
				if (null != list && list.size() > 0) {
					YXCheckConsumerCode.responseProduct = list.get(0);
					MousekeTools.displayNextUi(10143, parent.getContext());
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		SpotliveImageView productIcon;
		TextView productName;
		TextView inDate;

		TextView num;
		TextView orderState;
		TextView total;

		AyButton operation;
		AyButton check;
	}
}
