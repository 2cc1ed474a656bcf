/*
 * Binds a list of Options to rows that cannot be clicked, each showing a name, a quantity followed
 * by 份 and a price prefixed with ShoppingPeople.RMB. The list passed in is kept by reference and
 * read on every getCount, getItem and getView call. Recycled rows get their ViewHolder back from
 * the view tag.
 */
package com.dalrator.sdk.ui.module.yixiang.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.merchants.Options;

import java.util.ArrayList;
import java.util.List;

public class TaocanAdapter extends BaseAdapter {

	List optionsList;

	public TaocanAdapter(List optionsList) {
		// A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
		this.optionsList = optionsList;
		if (null == this.optionsList)
			this.optionsList = new ArrayList();
	}

	@Override
	public int getCount() {
		return optionsList.size();
	}

	@Override
	public Object getItem(int pos) {
		return optionsList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes no row selectable or clickable.
		return false;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), ResourceLookup.getResId("R.layout.product_yx_taocan_list_item"), null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.taocan_list_item_name"));
			holder.count = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.taocan_list_item_count"));
			holder.price = (TextView) convertView.findViewById(ResourceLookup.getResId("R.id.taocan_list_item_price"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every element must be an Options; any other type throws ClassCastException here.
		Options options = (Options) optionsList.get(position);

		holder.name.setText(options.name);
		// For a quantity of 3 the text reads "3份".
		String count = options.quantity + "份";
		holder.count.setText(count);
		String price = ShoppingPeople.RMB + options.price;
		holder.price.setText(price);
		return convertView;
	}

	class ViewHolder {
		TextView name, count, price;
	}

}
