package com.dalrator.sdk.ui.view.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;

import com.dalrator.sdk.ui.view.HeaderGridView;

/**
 * A grid with header rows inside a PullToRefreshLayout.
 */
public class PullableHeaderGridView extends HeaderGridView implements Pullable {

	public PullableHeaderGridView(Context context) {
		super(context);
	}

	public PullableHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return PullableListView.atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return PullableListView.atBottom(this);
	}
}
