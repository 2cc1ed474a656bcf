/*
 * Stores the row data and the grid's picture width for subclasses, which supply getView. Count,
 * item and id are read straight from the stored list.
 */
package com.dalrator.sdk.ui.module.base.refreshlist;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the adapters of the pull-to-refresh lists and grids: one row per entry of data, which
 * the module replaces with setProducts before each notifyDataSetChanged. A null list shows as
 * empty.
 */
public abstract class ListAdapter extends BaseAdapter {
	protected List data;
	/**
	 * Not set in this class; a subclass must assign it before inflating rows.
	 */
	protected LayoutInflater inflater;
	/** the width of a grid cell's picture, set by the grid */
	protected int imgWidth;

	public ListAdapter(List data) {
		setProducts(data);
	}

	public void setProducts(List data) {
		// Keeps the caller's list object, not a copy, so later changes to it show on the next
		// notifyDataSetChanged; null becomes a new empty list so that getCount never has to handle
		// null.
		this.data = data == null ? new ArrayList() : data;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	/**
	 * Called by the grid after the data or the width changed, before the rows are drawn again;
	 * adapters that size their rows from the data do it here.
	 */
	public void setShow() {
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}
}
