/*
 * Shows msg as a long toast whose custom view is a padded TextView with white text on the given
 * background colour.
 */
package com.dalrator.sdk.ui.module.quanminmianfei;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.tools.DensityUtil;

/**
 * A message in a band of colour across the top of the screen, for a while.
 */
public class AnimatedInTopMsgService {
	/**
	 * A ready colour value to pass as the color argument.
	 */
	public static final int colo_red = ThemeColors.red;

	public static void show(Context context, String msg, int color) {
		TextView band = new TextView(context);
		int padding = DensityUtil.dip2px(context, 12);
		band.setPadding(padding, padding, padding, padding);
		band.setBackgroundColor(color);
		band.setTextColor(ThemeColors.white);
		band.setText(msg);
		Toast toast = new Toast(context);
		toast.setView(band);
		// FILL_HORIZONTAL stretches the band across the full screen width at the top, with no
		// offset.
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
