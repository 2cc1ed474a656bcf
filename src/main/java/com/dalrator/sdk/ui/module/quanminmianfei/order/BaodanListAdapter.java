/*
 * Binds OrderResponseItem orders to list rows showing the first product's image and name, a date
 * or date range, a price text and a status text. The range comes from the comma-separated
 * tuningComment, parsed with the separators and field positions defined in M_QuanminBaodanDetails.
 * Price and status depend on paymentStatus 200 or 220. Tapping a row stores the item in the static
 * BaseOrderDetails.orderClass before opening the next screen, unless baojia_ing holds.
 */
package com.dalrator.sdk.ui.module.quanminmianfei.order;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.neworder.custom.BaseOrderDetails;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.suyun.order.ResponseProduct;

import java.util.List;

public class BaodanListAdapter extends ListAdapter {

	public BaodanListAdapter(List list) {
		super(list);
	}

	/**
	 * Status 200 with totalDue 0.0 gives true, while 200 with 15.5 gives false; because the test
	 * is !(totalDue > 0), a NaN amount also counts.
	 */
	final boolean baojia_ing(OrderResponseItem orderClass) {
		int paymentStatus = orderClass.paymentStatus;
		double totalDue = orderClass.totalDue;
		return (paymentStatus - 200 == 0 && !(totalDue > 0));
	}

	/**
	 * The unit is the points label when traderCode is "0" and the currency label otherwise.
	 */
	private String getPriceShowStr(OrderResponseItem orderClass) {
		String str = "元";
		if (orderClass.traderCode.equals("0")) {
			str = "积分";
		}
		String priceStr = "";
		int paymentStatus = orderClass.paymentStatus;
		double totalDue = orderClass.totalDue;
		// Status 200 shows the amount once totalDue is positive and a fixed placeholder otherwise,
		// status 220 shows the amount, and any other status gives an empty string.
		if (paymentStatus - 200 == 0) {
			if (totalDue > 0) {
				priceStr = MousekeTools.getShowDouble(orderClass.totalDue)
						+ str;
			} else {
				priceStr = "报价中";
			}
		} else if (paymentStatus - 220 == 0) {
			priceStr = MousekeTools.getShowDouble(orderClass.totalDue) + str;
		}
		return priceStr;
	}

	private String getStateName(OrderResponseItem orderClass) {
		String paystate = "";
		int paymentStatus = orderClass.paymentStatus;
		if (paymentStatus - 200 == 0) {
			paystate = "未付款";
		} else if (paymentStatus - 220 == 0) {
			paystate = "保障中";
		}
		return paystate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), ResourceLookup.getResId("R.layout.qm_baodan_item"), null);
			holder.img = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResId("R.id.qm_baodan_item_img"));
			holder.name = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.qm_baodan_item_name"));
			holder.price = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.qm_baodan_item_price"));
			holder.date = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.qm_baodan_item_date"));
			holder.state = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.qm_baodan_item_state"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderResponseItem item = (OrderResponseItem) getItem(position);
		List<ResponseProduct> products = item.products;
		if (products != null && products.size() > 0) {
			ResponseProduct responseProduct = products.get(0);
			MerchantsImage.showPimgthumb(
					responseProduct.product.getProductImg(), holder.img);
			holder.name.setText(responseProduct.product.getName());
		}
		String tuningComment = item.tuningComment;
		if (tuningComment == null || "".equals(tuningComment)) {
			holder.date.setText(MousekeTools.getDateFromTime(item.orderDate));
		} else {
			// For "n，c，s，e，m，k，t" the commas become ASCII, the split gives seven parts and the
			// date reads "s~e". Trailing empty fields are dropped by split, so such a comment has
			// fewer than seven parts and sets no range.
			tuningComment = tuningComment.replaceAll(
					M_QuanminBaodanDetails.douhao_C,
					M_QuanminBaodanDetails.douhao_E);
			String[] split = tuningComment
					.split(M_QuanminBaodanDetails.douhao_E);
			if (split.length == 7) {
				holder.date.setText(split[M_QuanminBaodanDetails.p_start] + "~"
						+ split[M_QuanminBaodanDetails.p_end]);
			}
		}
		holder.price.setText(getPriceShowStr(item));
		holder.state.setText(getStateName(item));
		final ViewGroup group = parent;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (baojia_ing(item)) {
					return;
				}
				// Screens built on BaseOrderDetails read the order from this static field, so it
				// is set before displayNextUi.
				BaseOrderDetails.orderClass = item;
				MousekeTools.displayNextUi(10157, group.getContext());
			}
		});
		return convertView;
	}

	class ViewHolder {
		SpotliveImageView img;
		TextView name;
		TextView date;
		TextView price;
		TextView state;
	}
}
