/*
 * Lists Merchants booths, each row showing the booth name and, when the map passed to setBoothMap
 * holds a product for that booth's id, the product's name, prices and thumbnail. getView recycles
 * rows through a MyViewHolder kept in the view's tag and reads boothId_Product on every bind, so
 * rows bound before setBoothMap stay cleared until they are bound again. Tapping a row opens the
 * booth detail screen. isEnabled returns false for every position.
 */
package com.dalrator.sdk.ui.view.adapter.product;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;

import java.util.List;
import java.util.Map;

public class YXTuangouAdapter extends ListAdapter {

	/**
	 * Keys are the booth ids returned by Merchants.getId and values are MerchantsProduct objects;
	 * while this is null every row takes the cleared branch in getView.
	 */
	Map boothId_Product;

	class MyViewHolder {
		// 这是用于一个Item的所有类，便于用Tag取用各种VIew
		SpotliveImageView siv;
		TextView boothName;
		TextView name;
		TextView currentPrice;
		TextView price_show;
		TextView price_meituan;
	}

	public YXTuangouAdapter(List dataList) {
		super(dataList);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		MyViewHolder myViewHolder;
		// Inflation and view lookups happen only for a new row; recycled rows reuse the holder
		// from their tag.
		if (null == convertView) {
			myViewHolder = new MyViewHolder();
			convertView = View.inflate(parent.getContext(), ResourceLookup.resolve("R.layout.yx_product_tuangou"),
					null);
			myViewHolder.siv = (SpotliveImageView) convertView
					.findViewById(ResourceLookup.resolve("R.id.product_tuangou_yx_icon"));
			myViewHolder.boothName = (TextView) convertView
					.findViewById(ResourceLookup.resolve("R.id.product_tuangou_yx_booth_name"));
			myViewHolder.name = (TextView) convertView
					.findViewById(ResourceLookup.resolve("R.id.product_tuangou_yx_name"));
			myViewHolder.currentPrice = (TextView) convertView
					.findViewById(ResourceLookup.resolve("R.id.product_tuangou_yx_price_sell"));
			myViewHolder.price_show = (TextView) convertView
					.findViewById(ResourceLookup.resolve("R.id.product_tuangou_yx_price_show"));
			myViewHolder.price_meituan = (TextView) convertView
					.findViewById(ResourceLookup.resolve("R.id.product_tuangou_yx_price_meituan"));
			myViewHolder.currentPrice.setTextColor(ThemeColors.sunsetOrange);
			convertView.setTag(myViewHolder);
		} else {
			myViewHolder = (MyViewHolder) convertView.getTag();
		}
		// Each list element must be a Merchants, or this cast throws ClassCastException.
		final Merchants item = (Merchants) data.get(position);
		myViewHolder.boothName.setText(item.getName());
		// Product views are filled only when the map holds a product for this booth. Otherwise
		// they are cleared.
		if (boothId_Product != null && boothId_Product.containsKey(item.getId())) {
			MerchantsProduct product = (MerchantsProduct) boothId_Product.get(item.getId());
			String name = product.getName();
			myViewHolder.name.setText(name);
			double sellPrice = product.getSellPrice();
			double showPrice = product.getShowPrice();
			String currentPrice = ShoppingPeople.RMB + String.valueOf(sellPrice);
			myViewHolder.currentPrice.setText(currentPrice);

			String price_meituan = "美团价:" + ShoppingPeople.RMB + String.valueOf(product.getMeituanPrice());

			myViewHolder.price_meituan.setText(price_meituan);

			// A show price of 0 or less hides the 门市价 line; a positive value such as 30 shows it
			// as 30.0 after the prefix.
			if (showPrice > 0) {
				myViewHolder.price_show.setVisibility(View.VISIBLE);
				price_meituan = "门市价:" + ShoppingPeople.RMB + String.valueOf(showPrice);
				myViewHolder.price_show.setText(price_meituan);
			} else {
				myViewHolder.price_show.setVisibility(View.GONE);
			}
			myViewHolder.siv.setVisibility(View.VISIBLE);
			MerchantsImage.showPimgthumb(product.getFirstImg(), myViewHolder.siv);
		} else {
			// Clearing is required because a recycled row may still show another booth's product;
			// the image is made INVISIBLE rather than GONE so it keeps its space and the row
			// height stays steady.
			myViewHolder.name.setText("");
			myViewHolder.currentPrice.setText("");
			myViewHolder.price_meituan.setText("");
			myViewHolder.price_show.setVisibility(View.GONE);
			myViewHolder.siv.setVisibility(View.INVISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike product rows, this click has no double-click check and opens the booth,
				// not the product.
				item.showBoothDetailsBySpotlayout(parent.getContext());
			}
		});
		return convertView;
	}

	/**
	 * The reference itself is stored, so later changes the caller makes to the map show up on the
	 * next bind; no refresh is triggered here.
	 */
	public void setBoothMap(Map boothId_Product) {
		this.boothId_Product = boothId_Product;
	}

	/**
	 * With every item disabled, ListView does not report item clicks for these rows, so taps reach
	 * only the listener set on each row view in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
