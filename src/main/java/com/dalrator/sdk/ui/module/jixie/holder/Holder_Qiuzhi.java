/*
 * A plain holder with no behaviour; unlike its sibling holders, the picture field is named image,
 * which an adapter must use when storing or reading the row's views.
 */
package com.dalrator.sdk.ui.module.jixie.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.view.AyButton;

/**
 * The views of one jx_qiuzhi_item row; the image shows the poster.
 */
public class Holder_Qiuzhi {
	public SpotliveImageView image;
	public TextView name;
	public TextView address;
	public TextView price;
	public TextView time;
	public LinearLayout editMain;
	public AyButton modify;
	public AyButton delete;
}
