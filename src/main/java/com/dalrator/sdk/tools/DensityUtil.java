/*
 * Converts dp to pixels for the given context's screen.
 */
package com.dalrator.sdk.tools;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp to px for the screen of the context, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds: 1 dp at density 1.5 is 1.5 + 0.5 = 2 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
