/*
 * A RelativeLayout with nothing beyond the two framework constructors.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayout_Login extends RelativeLayout {

	public RelativeLayout_Login(Context context) {
		super(context);
	}

	public RelativeLayout_Login(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
