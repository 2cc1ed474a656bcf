/*
 * Plays finger gestures on a PullToRefreshLayout by dispatching made-up MotionEvents straight to
 * it, then lets the app settle with AppStart.idle; loadMore and loadMoreToTheEnd build on drag.
 */
package com.dalrator.test;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;

import java.util.concurrent.Callable;

/**
 * A finger on the pull-to-refresh lists: pulls their content down or up and lets go.
 */
public class Pull {

	/** Drags the layout's content by dy pixels (down when positive) in small moves, then lets go. */
	public static void drag(PullToRefreshLayout layout, int dy) {
		// All events share one down time, as one gesture must; event times step 10 ms per move,
		// and the lift comes at 120 ms.
		long down = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		float y = layout.getHeight() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten equal moves: with dy -400 the finger goes to y-40, y-80 and so on to y-400, so the
		// layout sees a steady pull.
		for (int i = 1; i <= 10; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x,
					y + dy * i / 10f, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		AppStart.idle();
	}

	/** Scrolls the list to its last row and pulls up for the next page. */
	public static void loadMore(PullToRefreshLayout layout, AbsListView list) {
		// Selecting the last row puts the list at its bottom before the upward pull.
		list.setSelection(list.getCount() - 1);
		AppStart.idle();
		drag(layout, -400);
	}

	/** Pulls up for the next page, which is empty: the layout then knows the list's end. */
	public static void loadMoreToTheEnd(final PullToRefreshLayout layout, AbsListView list) {
		loadMore(layout, list);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return layout.isTheEnd;
			}
		});
	}

	/** The first view of that type in the tree. */
	public static <T extends View> T first(View root, Class<T> type) {
		// Pre-order and depth-first: root itself is tested first, and null means the tree has no
		// view of the type.
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = first(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
