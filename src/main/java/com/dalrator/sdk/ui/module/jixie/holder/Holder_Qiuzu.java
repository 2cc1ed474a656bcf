/*
 * A plain holder with no behaviour; unlike its sibling holders it has a type view where the others
 * have price, so an adapter filling it must set type instead.
 */
package com.dalrator.sdk.ui.module.jixie.holder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.view.AyButton;

/**
 * The views of one jx_qiuzu_item row; the machine type takes the place of a price.
 */
public class Holder_Qiuzu {
	public SpotliveImageView img;
	public TextView name;
	public TextView address;
	public TextView type;
	public TextView time;
	public LinearLayout editMain;
	public AyButton modify;
	public AyButton delete;
}
