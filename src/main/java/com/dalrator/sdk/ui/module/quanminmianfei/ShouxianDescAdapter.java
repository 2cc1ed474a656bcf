/*
 * Lists text lines through ListAdapter, one TextView per row; the list is passed to the base
 * class.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.ui.module.base.refreshlist.ListAdapter;

import java.util.List;

/**
 * The lines of an insurance's cover, one row each.
 */
public class ShouxianDescAdapter extends ListAdapter {

	public ShouxianDescAdapter(List<String> descs) {
		super(descs);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView line = (TextView) convertView;
		// Only a new view gets the 4 dp padding; a recycled TextView keeps its own padding and
		// just takes the new text.
		if (line == null) {
			line = new TextView(parent.getContext());
			int padding = DensityUtil.dip2px(parent.getContext(), 4);
			line.setPadding(padding, padding, padding, padding);
		}
		line.setText((String) getItem(position));
		return line;
	}
}
