package com.dalrator.sdk.ui.module.base;

import android.widget.TextView;

import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

/**
 * Row holder for list and grid adapters that show one image and one title per item.
 */
public class SingleItemModuleViewHolder {
	public SpotliveImageView spotliveImageView;
	public TextView txt_title;
}
