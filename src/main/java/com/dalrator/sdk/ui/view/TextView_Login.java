package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView_Login extends TextView {

	public TextView_Login(Context context) {
		super(context);
	}

	public TextView_Login(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
