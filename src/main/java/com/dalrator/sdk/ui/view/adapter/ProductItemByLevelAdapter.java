package com.dalrator.sdk.ui.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;

import java.util.List;

/**
 * One row per product of a level: its model (规格), name and sell price; a tap opens the product.
 */
public class ProductItemByLevelAdapter extends ListAdapter {

	public ProductItemByLevelAdapter(List data) {
		super(data);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(parent.getContext());
			int pad = parent.getResources().getDisplayMetrics().widthPixels / 40;
			row.setPadding(pad, pad, pad, pad);
			row.setTextColor(ThemeColors.slateBlue);
		}
		final MerchantsProduct product = (MerchantsProduct) getItem(position);
		row.setText(product.MODEL + "  " + product.getName() + "  " + ShoppingPeople.RMB + product.getSellPrice());
		row.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					product.showProductDetailsBySpotlayout(parent.getContext());
			}
		});
		return row;
	}
}
