/*
 * A PullableListView whose constructors both call canPullLeft(true), so its rows can be dragged
 * sideways; all other behaviour is inherited.
 */
package com.dalrator.sdk.ui.view.swipe.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

/**
 * A list whose rows swipe left to show their right part, outside a pull-to-refresh layout.
 */
public class SwipeListView extends PullableListView {

	public SwipeListView(Context context) {
		super(context);
		canPullLeft(true);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		canPullLeft(true);
	}
}
