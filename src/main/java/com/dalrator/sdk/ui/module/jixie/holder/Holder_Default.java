/*
 * A plain holder with no edit controls: siv and the two price views are filled once per inflated
 * row and read back when the row is reused.
 */
package com.dalrator.sdk.ui.module.jixie.holder;

import android.widget.TextView;

import com.dalrator.sdk.tools.imagecache.SpotliveImageView;

/**
 * The views of one jx_normal_item row: a product of no machinery kind.
 */
public class Holder_Default {
	public SpotliveImageView siv;
	public TextView name;
	public TextView showPrice;
	public TextView sellPrice;
}
