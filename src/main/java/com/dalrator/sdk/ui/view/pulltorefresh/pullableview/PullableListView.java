package com.dalrator.sdk.ui.view.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list inside a PullToRefreshLayout. With canPullLeft(true) a row swiped to the left shows
 * its right part (getRightViewWidth pixels wide, e.g. a delete button), until hideParItem or
 * another touch puts it back.
 */
public class PullableListView extends ListView implements Pullable {
	private boolean canPullLeft = false;
	private View shownItem;
	private View touchedItem;
	private float downX;
	private float downY;
	private boolean swiping = false;

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return atBottom(this);
	}

	/** An empty list, or one showing its first row whole. */
	static boolean atTop(AbsListView list) {
		if (list.getCount() == 0)
			return true;
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0) != null
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	/** A list showing its last row whole. */
	static boolean atBottom(AbsListView list) {
		if (list.getCount() == 0 || list.getChildCount() == 0)
			return false;
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	public void canPullLeft(boolean canPullLeft) {
		this.canPullLeft = canPullLeft;
	}

	/**
	 * The width of the part a swipe shows: a quarter of the screen.
	 */
	public int getRightViewWidth() {
		return getResources().getDisplayMetrics().widthPixels / 4;
	}

	/**
	 * Puts the swiped row back.
	 */
	public void hideParItem() {
		if (shownItem != null)
			shownItem.scrollTo(0, 0);
		shownItem = null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (canPullLeft) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				swiping = false;
				int position = pointToPosition((int) downX, (int) downY);
				touchedItem = position == INVALID_POSITION ? null
						: getChildAt(position - getFirstVisiblePosition());
				if (touchedItem != shownItem)
					hideParItem();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
						&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					swiping = true;
					return true;
				}
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canPullLeft && swiping) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				swiping = false;
				hideParItem();
				if (touchedItem != null && downX - ev.getX() > getRightViewWidth() / 2) {
					touchedItem.scrollTo(getRightViewWidth(), 0);
					shownItem = touchedItem;
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
