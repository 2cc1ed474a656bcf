/*
 * Builds a plain rounded button background, with its sizes converted by DensityUtil.
 */
package com.dalrator.sdk.tools;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public class ShapeTool {

	/**
	 * Rounded rectangle (5 dp corners) filled with fillColor and framed by a 1 dp line of
	 * strokeColor.
	 */
	public static GradientDrawable getNormalBtnShape(Context context, int strokeColor, int fillColor) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(DensityUtil.dip2px(context, 5));
		shape.setColor(fillColor);
		shape.setStroke(DensityUtil.dip2px(context, 1), strokeColor);
		return shape;
	}
}
