/*
 * Keeps the item list that a BaseSyncItemListModule hands in and answers the ListView's count,
 * item and id queries from it; subclasses supply getView.
 */
package com.dalrator.sdk.ui.module.base.syncitem;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a BaseSyncItemListModule: its synced items; a subclass draws them.
 */
public abstract class BaseSyncItemAdapter extends BaseAdapter {
	protected Context context;
	/**
	 * Starts empty so the list shows nothing before setItems.
	 */
	private List<Item> items = new ArrayList<Item>();

	public BaseSyncItemAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<Item> items) {
		this.items = items;
		// Redraws at once, so the module only needs to call setItems.
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
