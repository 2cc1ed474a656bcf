package com.dalrator.sdk.ui.view.pulltorefresh.pullableview;

/**
 * A content view of a PullToRefreshLayout: it tells when it shows its first or its last row.
 */
public interface Pullable {
	boolean canPullDown();

	boolean canPullUp();
}
