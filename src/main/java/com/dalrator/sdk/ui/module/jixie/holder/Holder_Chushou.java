/*
 * A plain holder with no behaviour: an adapter fills these public fields from one inflated row and
 * reads them back when it reuses the row, so a field it never sets stays null.
 */
package com.dalrator.sdk.ui.module.jixie.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.view.AyButton;

/**
 * The views of one jx_chushou_item row.
 */
public class Holder_Chushou {
	public SpotliveImageView img;
	public TextView name;
	public TextView address;
	public TextView price;
	public TextView time;
	public LinearLayout editMain;
	public AyButton modify;
	public AyButton delete;
}
