/*
 * Shows MerchantsProduct entries from the inherited data list as rows with a thumbnail, a name, a
 * sell price and a start date. notifyDatas refreshes the list and, when there is data, switches
 * the given empty view around the refresh.
 */
package com.dalrator.sdk.ui.module.yixiang.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.adapters.BaseProductAdapter;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;

import java.util.List;

public class YXConsumAdapter extends BaseProductAdapter {

	public YXConsumAdapter(List list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		MyViewHolder holder = null;
		if (convertView == null) {
			holder = new MyViewHolder();
			convertView = View.inflate(parent.getContext(), ResourceLookup.getResId("R.layout.yx_consum_item"), null);
			holder.siv = (SpotliveImageView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_consum_item_img"));
			holder.name = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_consum_item_name"));
			holder.price = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_consum_item_price"));
			holder.date = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_consum_item_date"));
			holder.cost = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.yx_consum_item_cost"));
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}

		// Elements must be MerchantsProduct; any other type throws ClassCastException.
		MerchantsProduct product = (MerchantsProduct) data.get(position);

		String strName = product.getName();
		holder.name.setText(strName);

		double dpPrice = product.getSellPrice();
		// String.valueOf on a double always keeps a decimal part, so a price of 12 shows as "12.0"
		// after the RMB prefix and 12.5 shows as "12.5".
		String strPrice = ShoppingPeople.RMB + String.valueOf(dpPrice);
		holder.price.setText(strPrice);

		// The date starts empty, so a product without fromTime clears the date that a recycled row
		// showed before.
		String time = "";
		if (null != product.fromTime) {
			// Only the day is shown, formatted as yyyy-MM-dd.
			time = MousekeTools.getDateFromTime(product.fromTime, "yyyy-MM-dd");
		}
		holder.date.setText(time);

		MerchantsImage.showPimgthumb(product.getFirstImg(), holder.siv);

		return convertView;
	}

	class MyViewHolder {
		SpotliveImageView siv;
		TextView name;
		TextView price;
		TextView date;
		TextView cost;
	}

	@Override
	public void canEditProductDetails() {

	}

	@Override
	public void setShoppingCatListener(LazyBossProductFragment.LazyBossShoppingCatListener catListener) {

	}

	@Override
	public void notifyDatas(View emptyView) {
		// With null or empty data, only the list is refreshed; emptyView is left as it is.
		if (null == this.data || this.data.size() == 0) {
			notifyDataSetChanged();
			return;
		}
		// When there is data, emptyView is hidden for the refresh and made visible again after
		// notifyDataSetChanged returns.
		if (null != emptyView)
			emptyView.setVisibility(View.GONE);
		notifyDataSetChanged();
		if (null != emptyView)
			emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showProductDetailsAndHideEditNum() {

	}

	@Override
	public void showProductDetailsAndShowEditNum() {

	}

}
