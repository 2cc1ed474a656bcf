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
		if (getCount() == 0)
			return true;
		return getFirstVisiblePosition() == 0 && getChildAt(0) != null
				&& getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0 || getChildCount() == 0)
			return false;
		return getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
	}
}
