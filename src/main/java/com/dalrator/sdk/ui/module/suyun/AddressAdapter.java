/*
 * Shows a route's stops as numbered text rows. Each row is one TextView, built once and reused
 * when the list view passes it back, and setList swaps in the stops.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stops of a freight order's route, one row each: street, contact and phone.
 */
public class AddressAdapter extends BaseAdapter {
	private final Context context;
	private List list = new ArrayList();

	public AddressAdapter(Context context) {
		this.context = context;
	}

	public void setList(List list) {
		// A null list becomes an empty one, so getCount and getView never meet null.
		this.list = list == null ? new ArrayList() : list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			row.setPadding(16, 8, 16, 8);
			row.setTextColor(ThemeColors.mediumGray);
		}
		SuyunSingleAddressInfo address = (SuyunSingleAddressInfo) list.get(position);
		// Numbering starts at 1. The third stop reads "3. " followed by its street, and under it
		// the contact's shown name and the phone, separated by a tab.
		row.setText((position + 1) + ". " + address.street + "\n" + address.getShowName() + "\t" + address.phone);
		return row;
	}
}
