/*
 * Plain holder of row views, stored as a row's tag so a recycled row can be filled again without
 * looking up its views. Each adapter fills only the fields its rows use, and the others stay null.
 */
package com.dalrator.sdk.ui.module.base;

import android.widget.ImageView;
import android.widget.TextView;

import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

/**
 * Row holder for list and grid adapters that show an image and a title per item, and may add a
 * subtitle and a second icon.
 */
public class SingleItemModuleViewHolder {
	/**
	 * SpotliveListModule sets only this field and txt_title.
	 */
	public SpotliveImageView spotliveImageView;
	public TextView txt_title;
	public TextView txt_title_context;
	public TextView txt_subTitle_context;
	public TextView txt_data_context;
	public TextView tax;
	public TextView txt_attrs;
	public TextView txt_subTitle;
	public ImageView imageView;
	public PostImageState pis;
}
