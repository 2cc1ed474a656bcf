/*
 * Renders each product in the inherited data list as a row with a thumbnail, name, sales count,
 * selling price, a 美团价 line and an optional 门市价 line, and opens the product detail screen on tap.
 * getView inflates a row only when no recycled view is given and keeps its child views in a
 * MyViewHolder stored in the view's tag, so recycled rows skip the lookups. notifyDatas refreshes
 * only when data is non-empty, hiding the footer while it does. The cart and edit-mode hooks that
 * BaseProductAdapter requires do nothing here.
 */
package com.dalrator.sdk.ui.view.adapter.product;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.adapters.BaseProductAdapter;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;

import java.util.List;

public class YXProductAdapter extends BaseProductAdapter {

	class MyViewHolder {
		// 这是用于一个Item的所有类，便于用Tag取用各种VIew
		SpotliveImageView siv;
		TextView name;
		TextView sellCount;
		TextView currentPrice;
		TextView price_show;
		TextView price_meituan;
	}

	public YXProductAdapter(List dataList) {
		super(dataList);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		MyViewHolder myViewHolder;
		// A null convertView means no row can be recycled, so the layout is inflated and every
		// child looked up once; the orange price color is set only here because each row keeps it
		// for its whole life.
		if (null == convertView) {
			myViewHolder = new MyViewHolder();
			convertView = View.inflate(parent.getContext(), ResourceLookup.resolve("R.layout.product_item_yx"),
					null);
			myViewHolder.siv = (SpotliveImageView) convertView
					.findViewById(ResourceLookup.resolve("R.id.product_item_yx_icon"));
			myViewHolder.name = (TextView) convertView
					.findViewById(ResourceLookup.resolve("R.id.product_item_yx_name"));
			myViewHolder.sellCount = (TextView) convertView
					.findViewById(ResourceLookup.resolve("R.id.goods_item_sellcount"));
			myViewHolder.currentPrice = (TextView) convertView
					.findViewById(ResourceLookup.resolve("R.id.product_item_yx_price_sell"));
			myViewHolder.price_show = (TextView) convertView
					.findViewById(ResourceLookup.resolve("R.id.product_item_yx_price_show"));
			myViewHolder.price_meituan = (TextView) convertView
					.findViewById(ResourceLookup.resolve("R.id.product_item_yx_price_meituan"));
			myViewHolder.currentPrice.setTextColor(ThemeColors.sunsetOrange);
			convertView.setTag(myViewHolder);
		} else {
			myViewHolder = (MyViewHolder) convertView.getTag();
		}
		// Each list element must be a MerchantsProduct, or this cast throws ClassCastException.
		final MerchantsProduct item = (MerchantsProduct) data.get(position);
		String name = item.getName();
		myViewHolder.name.setText(name);
		double sellPrice = item.getSellPrice();
		double showPrice = item.getShowPrice();
		// String.valueOf on a double always prints a decimal part, so a sell price of 12 shows as
		// the RMB prefix followed by 12.0.
		String currentPrice = ShoppingPeople.RMB + String.valueOf(sellPrice);
		myViewHolder.currentPrice.setText(currentPrice);

		String price_meituan = "美团价:" + ShoppingPeople.RMB + String.valueOf(item.getMeituanPrice());

		myViewHolder.price_meituan.setText(price_meituan);

		// Visibility is set in both branches because a recycled row may carry the previous item's
		// state; a show price of 0 hides the line, while 58.5 shows 门市价: with the prefix and 58.5.
		if (showPrice > 0) {
			myViewHolder.price_show.setVisibility(View.VISIBLE);
			price_meituan = "门市价:" + ShoppingPeople.RMB + String.valueOf(showPrice);
			myViewHolder.price_show.setText(price_meituan);
		} else {
			myViewHolder.price_show.setVisibility(View.GONE);
		}

		String countString = "已售\t" + item.getTotalMainSold();
		myViewHolder.sellCount.setText(countString);
		MerchantsImage.showPimgthumb(item.getFirstImg(), myViewHolder.siv);
		// A new listener is attached on every bind so it captures this row's item; the detail
		// screen opens only when AvoidDoubleClick.clickAble returns true.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					item.showProductDetailsBySpotlayout(parent.getContext());
				}
			}
		});
		return convertView;
	}

	@Override
	public void notifyDatas(View footer) {
		// Null or empty data returns before any refresh, leaving the footer's visibility
		// unchanged.
		if (data == null || data.size() == 0) {
			return;
		}
		// The footer is hidden while notifyDataSetChanged runs and made visible afterward, even if
		// it was gone before; a null footer only skips these two steps.
		if (footer != null) {
			footer.setVisibility(View.GONE);
		}
		notifyDataSetChanged();
		if (footer != null) {
			footer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * No cart or editable quantity exists in this adapter, so this hook and the three below are
	 * empty.
	 */
	@Override
	public void setShoppingCatListener(LazyBossProductFragment.LazyBossShoppingCatListener shoppingCatListener) {

	}

	@Override
	public void showProductDetailsAndHideEditNum() {

	}

	@Override
	public void showProductDetailsAndShowEditNum() {

	}

	@Override
	public void canEditProductDetails() {

	}
}
