/*
 * A centred TextView padded 6dp top and bottom and 12dp left and right. DensityUtil converts both
 * to pixels for the device's density.
 */
package com.dalrator.sdk.ui.view.tagview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dalrator.sdk.tools.DensityUtil;

/**
 * The view of one Tag: its title.
 */
public class TagView extends TextView {

	public TagView(Context context) {
		super(context);
		int padding = DensityUtil.dip2px(context, 6);
		setPadding(padding * 2, padding, padding * 2, padding);
		setGravity(Gravity.CENTER);
	}
}
